/*
 * Keeps one registry of form listeners for the whole process, grouped by an integer state and
 * shared through a static field by every caller. Listeners are added and removed per state, and
 * notifyListeners calls onFormChanged on each listener registered for that state with the given
 * form and id. The STATE constants give the values 0 to 3, but any int is accepted as a key.
 */
package com.tormelin.zone.style.view.listener;

import android.util.SparseArray;

import com.tormelin.netprotocol.ProtocolData;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * 表单监听的正册维护类
 * */
public class FormListenerRegistry {
    public static final int STATE_IDLE = 0;
    public static final int STATE_SCROLLING = 1;
    public static final int STATE_FLINGING = 2; 
    public static final int STATE_SETTLING = 3;
    
    /**
     * Maps each state to its listener set; a state's entry is created on the first add and stays,
     * possibly empty, after removals.
     */
    private static SparseArray<Set<FormListener>> listeners = new SparseArray<Set<FormListener>>();
    
    /**
     * 添加需要监听的状态和相应的监听器
     * 
     * @param state 相应的状态
     * @param listener 相应的监听器
     * */
    public static void addListener(int state, FormListener listener) {
        // HashSet ignores a listener that is already present by equals, so adding it twice leaves
        // one entry and one callback per notify.
        Set<FormListener> set = listeners.get(state);
        if(set == null) {
            set = new HashSet<FormListener>();
        }
        set.add(listener);
        listeners.put(state, set);
    }
    
    
    /**
     * 移除相应状态的监听器
     * 
     * @param state 相应的状态
     * @param listener 要移除的监听器
     * */
    public static void removeListener(int state, FormListener listener) {
        Set<FormListener> set = listeners.get(state);
        if(set != null) {
            Iterator<FormListener> iterator = set.iterator();
            while(iterator.hasNext()) {
                // Removal compares by reference and stops after the first match; an unknown state
                // or listener does nothing.
                if(iterator.next() == listener) {
                    iterator.remove();
                    break;
                }
            }
        }
    }
    
    /**
     * 通知该状态的所有监听者
     * 
     * @param state 表单状态
     * @param form PortalForm
     * @param formId 表单id
     * */
    public static void notifyListeners(int state, ProtocolData.PortalForm form, String formId) {
        Set<FormListener> set = listeners.get(state);
        if(set != null) {
            // Listeners must not add or remove entries for this state from inside the callback,
            // since the HashSet iterator would then throw ConcurrentModificationException; the
            // call order is unspecified.
            for(FormListener l : set) {
                if(l != null) {
                    l.onFormChanged(state, form, formId);
                }
            }
        }
    }
    
    public interface FormListener {
        /**
         * 表单的状态发生改变时会执行
         * 
         * @param status 表单状态
         * @param form PortalForm
         * @param formId 表单id
         *            */
        void onFormChanged(int status, ProtocolData.PortalForm form, String formId);
    }
}
