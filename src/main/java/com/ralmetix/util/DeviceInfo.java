/*
 * Holds the pay configuration as one shared instance. init(String) parses an init answer and, only
 * when the parse succeeds, writes the raw JSON to shared preferences. On a later start, init()
 * rebuilds the same state from that stored JSON. Both go through parse, which builds new lists and
 * swaps them in whole, so readers see either the old configuration or the new one. The lookups
 * scan those lists in config order, and getPayChannel also applies pay ids recorded by setPayId.
 * All of these share the object's lock; getSession and getDeviceId do not take it.
 */
package com.ralmetix.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

/**
 * The pay configuration of this device, from the init answer (kept in the "CDPayConfig"
 * preferences so the next start has it at once):
 * <pre>
 * {"ProductLists":[{"Type":1,"Products":[{"ProductId","Title","Name","PayType","PayCode","IconName",
 *   "ViewType","SortOrder","Recommended"}]}],
 *  "Channels":[{"PayType","ChannelId","CardId","MoneyId","Code","Name","Gears":[{"GearId","ProductId","Name","Amount","Bonus"}]}],
 *  "Items":[{"PayType","ItemId"}]}
 * </pre>
 */
public class DeviceInfo {

    private static final String PREFS = "CDPayConfig";
    private static final String KEY_INIT = "initjson";
    private static final String KEY_DEVICE = "deviceid";

    /**
     * Created lazily under the class lock by getInstance, so every caller shares one
     * configuration.
     */
    private static DeviceInfo instance;

    private final ArrayList<PayData.ProductList> productLists = new ArrayList<PayData.ProductList>();
    private final ArrayList<PayData.PayChannelItem> channels = new ArrayList<PayData.PayChannelItem>();
    private final ArrayList<PayData.PayItem> items = new ArrayList<PayData.PayItem>();
    /** The pay id the server gave for each pay type. */
    private final HashMap<Integer, Integer> payIds = new HashMap<Integer, Integer>();
    /**
     * One Session lasts as long as the singleton; its sessionKey starts empty and is read and
     * written without the object's lock.
     */
    private final Session session = new Session();
    /**
     * Set only by a successful parse and never cleared, so once true it stays true even when a
     * later init(String) fails.
     */
    private boolean initialized;

    public static class Session {
        public String sessionKey = "";
    }

    public static synchronized DeviceInfo getInstance() {
        if (instance == null) {
            instance = new DeviceInfo();
        }
        return instance;
    }

    /** Reads the configuration kept from the last init answer, when there is one. */
    public synchronized boolean init() {
        // Storage is read only while nothing has been parsed yet; after that the in-memory
        // configuration is kept and the call just reports true.
        if (!initialized) {
            Context context = AppContext.getContext();
            // With no context or no stored answer the state stays empty and false is returned; a
            // stored answer that fails to parse also leaves false.
            String json = context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_INIT, null);
            if (!TextUtils.isEmpty(json)) {
                parse(json);
            }
        }
        return initialized;
    }

    /** Takes the configuration from an init answer and keeps it; false when it can't be read. */
    public synchronized boolean init(String json) {
        // Parsing comes first, so a broken answer neither replaces the current lists nor
        // overwrites the stored JSON of the last good answer.
        if (!parse(json)) {
            return false;
        }
        Context context = AppContext.getContext();
        if (context != null) {
            // commit writes synchronously, so the answer is on disk when true is returned; without
            // a context the lists are updated but nothing is stored.
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_INIT, json).commit();
        }
        return true;
    }

    private boolean parse(String json) {
        try {
            JSONObject root = new JSONObject(json);
            // Everything is built into local lists, and the fields are touched only after all
            // three arrays parse, so a JSONException part way through leaves the previous
            // configuration whole.
            ArrayList<PayData.ProductList> lists = new ArrayList<PayData.ProductList>();
            JSONArray array = root.optJSONArray("ProductLists");
            // A missing or non-array key makes optJSONArray return null and the loop is skipped,
            // leaving that list empty; an element that is not an object makes getJSONObject throw,
            // which fails the whole parse.
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                PayData.ProductList list = new PayData.ProductList();
                list.type = o.optLong("Type");
                JSONArray products = o.optJSONArray("Products");
                for (int j = 0; products != null && j < products.length(); j++) {
                    JSONObject p = products.getJSONObject(j);
                    PayData.PayProduct product = new PayData.PayProduct();
                    product.productId = p.optString("ProductId");
                    product.title = p.optString("Title");
                    product.name = p.optString("Name");
                    product.payType = p.optInt("PayType");
                    // PayCode falls back to the product's PayType: {"PayType":5} gives payCode 5,
                    // while {"PayType":5,"PayCode":9} gives 9.
                    product.payCode = p.optInt("PayCode", product.payType);
                    product.iconName = p.optString("IconName");
                    product.viewType = p.optInt("ViewType");
                    product.sortOrder = p.optInt("SortOrder");
                    product.recommended = p.optInt("Recommended");
                    list.products.add(product);
                }
                lists.add(list);
            }
            ArrayList<PayData.PayChannelItem> channelList = new ArrayList<PayData.PayChannelItem>();
            array = root.optJSONArray("Channels");
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                PayData.PayChannelItem channel = new PayData.PayChannelItem();
                channel.payType = o.optInt("PayType");
                // ChannelId likewise defaults to PayType, and getPayChannel may later replace it
                // with a pay id from setPayId.
                channel.channelId = o.optInt("ChannelId", channel.payType);
                channel.cardId = o.optInt("CardId");
                channel.moneyId = o.optInt("MoneyId");
                channel.code = o.optString("Code");
                channel.name = o.optString("Name");
                JSONArray gears = o.optJSONArray("Gears");
                for (int j = 0; gears != null && j < gears.length(); j++) {
                    JSONObject g = gears.getJSONObject(j);
                    PayData.GearItem gear = new PayData.GearItem();
                    gear.gearId = g.optInt("GearId");
                    gear.productId = g.optString("ProductId");
                    gear.name = g.optString("Name");
                    // Amount and Bonus are read as longs and are 0 when missing.
                    gear.amount = g.optLong("Amount");
                    gear.bonus = g.optLong("Bonus");
                    channel.gears.add(gear);
                }
                channelList.add(channel);
            }
            ArrayList<PayData.PayItem> itemList = new ArrayList<PayData.PayItem>();
            array = root.optJSONArray("Items");
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                PayData.PayItem item = new PayData.PayItem();
                item.payType = o.optInt("PayType");
                item.itemId = o.optInt("ItemId");
                itemList.add(item);
            }
            // The lists are final, so they are refilled in place rather than reassigned;
            // duplicates in the answer are kept, and the lookups return the first match.
            productLists.clear();
            productLists.addAll(lists);
            channels.clear();
            channels.addAll(channelList);
            items.clear();
            items.addAll(itemList);
            initialized = true;
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    public synchronized boolean isInitialized() {
        return initialized;
    }

    /** The product list of the type, or null. */
    public synchronized PayData.ProductList getProductList(long type) {
        // Returns the first list whose type matches, so a second list of the same type is never
        // returned.
        for (PayData.ProductList list : productLists) {
            if (list.type == type) {
                return list;
            }
        }
        return null;
    }

    /** The channel of the pay type with the card id, -1 for any card; null when none. */
    public synchronized PayData.PayChannelItem getPayChannel(int payType, int cardId) {
        for (PayData.PayChannelItem channel : channels) {
            // A cardId of -1 matches any card. With channels (payType 2, card 7) then (payType 2,
            // card 8), getPayChannel(2, -1) returns the card 7 channel and getPayChannel(2, 8) the
            // card 8 one.
            if (channel.payType == payType && (cardId == -1 || channel.cardId == cardId)) {
                Integer payId = payIds.get(payType);
                if (payId != null) {
                    // Writes the recorded pay id into the stored channel object itself. The new
                    // channelId therefore stays for every later caller until the next parse builds
                    // fresh channels.
                    channel.channelId = payId;
                }
                return channel;
            }
        }
        return null;
    }

    /** The pay item of the pay type with the item id, -1 for its default (first) item; null when none. */
    public synchronized PayData.PayItem getPayItem(int payType, int itemId) {
        for (PayData.PayItem item : items) {
            // With -1, the first item of the pay type in config order is returned.
            if (item.payType == payType && (itemId == -1 || item.itemId == itemId)) {
                return item;
            }
        }
        return null;
    }

    /** The server's pay id for the pay type, which becomes that channel's id. */
    public synchronized void setPayId(int payType, int payId) {
        // A later call for the same pay type replaces the earlier id; ids outlive a new parse
        // because parse never clears this map.
        payIds.put(payType, payId);
    }

    public Session getSession() {
        return session;
    }

    /** The Android id of the device, or an id made once and kept. */
    public String getDeviceId() {
        Context context = AppContext.getContext();
        if (context == null) {
            return "";
        }
        // ANDROID_ID is used whenever the system gives a non-empty one; the stored id is consulted
        // only when it is missing.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id)) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            id = prefs.getString(KEY_DEVICE, null);
            // The first call without an Android id makes a random UUID and commits it, so later
            // calls return the same id; it shares the preference file with the stored init answer.
            if (id == null) {
                id = UUID.randomUUID().toString();
                prefs.edit().putString(KEY_DEVICE, id).commit();
            }
        }
        return id;
    }
}
