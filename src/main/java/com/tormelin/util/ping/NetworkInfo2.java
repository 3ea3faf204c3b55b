/*
 * Gathers network facts for diagnostics: a local IP address, the Wi-Fi IPv4 address, DNS servers
 * from system properties, the public address and origin scraped from a page, a hop trace, and an
 * HTTP status with its elapsed time. Every method is static and independent of the others. The
 * only shared state is ipInfoUrl and the two prefixes read from string resources when the class
 * loads. Most failures are printed and swallowed, so callers get null, empty strings or small
 * status codes instead of exceptions.
 */
package com.tormelin.util.ping;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.util.StringUtils;
import com.tormelin.util.ResourceUtil2;
import com.d.net.transfer.SslHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.List;

public class  NetworkInfo2 {

    public static String getIpAddress2() {
        return findLocalIpAddress();
    }
    
    /**
     * Walks the interfaces in the order the system enumerates them and returns the textual form of
     * the first non-loopback address, which may be IPv6; it returns null when there is none or
     * when enumeration throws SocketException.
     */
    private static String findLocalIpAddress() {
        try {
            Enumeration<NetworkInterface> infos = NetworkInterface.getNetworkInterfaces();
            while (infos.hasMoreElements()) {
                NetworkInterface niFace = infos.nextElement();
                Enumeration<InetAddress> enumIpAddr = niFace.getInetAddresses();
                while (enumIpAddr.hasMoreElements()) {
                    InetAddress mInetAddress = enumIpAddr.nextElement();
                    if (mInetAddress.isLoopbackAddress()) {
                        continue;
                    }
                    // The lines from here to the return only log values and don't change the
                    // result; an IPv6 address is returned just like an IPv4 one.
                    Logger.error("ipAddress"+mInetAddress.getAddress()+",======");
                    try {
                        Logger.error("getLocalHost"+InetAddress.getLocalHost().getHostAddress());
                    } catch (UnknownHostException e) {
                        e.printStackTrace();
                    }
                    if(mInetAddress instanceof Inet6Address){
                        byte[]  tempByte =  NetworkInfo2.lastFourBytes((Inet6Address)mInetAddress);
                        Logger.error(new String(tempByte));
                    }
                    
                    // 返回第一个非回环地址
                    return mInetAddress.getHostAddress();
                }

            }
        } catch (SocketException ex) {
            Logger.error("WifiPreference IpAddress" + ex.toString());
        }
        return null;
    }

    /**
     * Takes the current Wi-Fi connection's address as an int and formats it; an int of 0 formats
     * as 0.0.0.0.
     */
    public static String getWifiIpAddress() {
        WifiManager wifiManager = (WifiManager) ApplicationInit.appContext.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int ip = wifiInfo.getIpAddress();
        return formatIpv4(ip);
    }
    
    /**
     * The Wi-Fi int keeps the first octet in its lowest byte, so the octets are read from low to
     * high: 0x0101A8C0 gives 192.168.1.1. Widening a negative int to long sign-extends it, but
     * masking each octet with 0xff still yields values from 0 to 255.
     */
    private static String formatIpv4(long ip){
        return String.format("%d.%d.%d.%d",
                (ip & 0xff),
                (ip >> 8 & 0xff),
                (ip >> 16 & 0xff),
                (ip >> 24 & 0xff));
    }
    
    /**
     * Reads net.dns1 to net.dns4 through android.os.SystemProperties.get via reflection, skipping
     * null, empty and repeated values. If reflection fails before the list exists the result is
     * empty; a failure partway keeps the values already collected.
     */
    public static String getDnsServers(){
        String dns = "";
        List<String> dnsList = null;  
        try {
            Class<?> SystemProperties = Class.forName("android.os.SystemProperties");  
            Method method = SystemProperties.getMethod("get", new Class[]{String.class}); 
            dnsList = new ArrayList<String>();
            String[] dnsName = new String[]{"net.dns1","net.dns2","net.dns3","net.dns4"};
            for (String item : dnsName) {
                String value = (String)method.invoke(null, new Object []{item});
                if(value==null || "".equals(value) || dnsList.contains(value)){
                    continue;
                }
                dnsList.add(value);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        if(dnsList!= null && dnsList.size() > 0){
            StringBuilder dnsB = new StringBuilder();
            // Walks backwards, so dns1=a and dns2=b yield b,a.
            for(int i=dnsList.size() -1 ; i>=0; i--){
                dnsB.append(dnsList.get(i)).append(",");
            }
            // The list is non-empty here, so there is always a trailing comma to drop.
            dnsB.setLength(dnsB.length()-1);
            dns = dnsB.toString();
        }
        return dns;
    }
    
    /** The page that tells the phone's public address; a setting pointing at this machine. */
    public static String ipInfoUrl = "http://localhost/ip";

    /**
     * Both prefixes are resolved once, when the class loads; fetchIpInfo returns the text that
     * follows each of them.
     */
    private static final String ipPrefix = ResourceUtil2.getString(R.string.IP_is);
    private static final String fromPrefix = ResourceUtil2.getString(R.string.come_from);
    
    /**
     * Downloads the page at ipInfoUrl and returns {address, origin}. Each value is the rest of the
     * first line containing its prefix, or empty if that prefix never appears or the request
     * fails. Scanning stops once both are set; when both prefixes share one line, the address
     * branch doesn't stop because origin is still empty, and the origin branch then sets it and
     * breaks.
     */
    public static String[] fetchIpInfo(){
        String[] outIpInfo = new String[2];
        InputStream is =null;
        BufferedReader bufferedReader = null;
        String fetchIp = "";
        String fetchFrom = "";
        try {
            URL  infoUrl = new URL(ipInfoUrl);
            URLConnection connection = infoUrl.openConnection();
            // Five-second connect and read limits bound how long the call can block; a timeout
            // lands in the catch and leaves both values empty.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);  
            is  = connection.getInputStream();
            bufferedReader = new BufferedReader(new InputStreamReader(is,"utf-8"));
            String line = null;
            while((line = bufferedReader.readLine()) != null){
                if(line.contains(ipPrefix)
                        ){
                    fetchIp = line.substring(line.indexOf(ipPrefix) + ipPrefix.length());
                    if(!StringUtils.isEmpty(fetchFrom))
                    {
                    	break;
                    }
                }
                if(line.contains(fromPrefix)){
                    fetchFrom = line.substring( line.indexOf(fromPrefix) + fromPrefix.length() );
                    if(!StringUtils.isEmpty(fetchIp))
                    {
                    	break;
                    }
                }
            }
            // Closing the reader also closes is; the finally block closes is again, which covers
            // the path where an exception skips this line.
            bufferedReader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            if(is != null){
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        outIpInfo[0] = fetchIp;
        outIpInfo[1] = fetchFrom;
        return outIpInfo;
    }
    
    
    
    
    /**
     * Runs a new PingRunner with the default limit of 30 hops and returns the hop hosts it
     * appends, one per line.
     */
    public static String pingHost(String linkUrl ) throws IOException{
        StringBuffer sb = new StringBuffer();
        PingRunner pingRunner = new PingRunner();
        pingRunner.runPing(linkUrl, sb);
        return sb.toString();
    }
    

    
    /**
     * Returns {status, elapsed ms}: the HTTP response code on success, 2 for a malformed URL, 3
     * for a protocol error, or 4 for any other I/O failure, including timeouts. The catch order
     * matters because both specific exceptions extend IOException. Elapsed time is taken on every
     * caught path, from before the connection opens, as a wall-clock difference cast to int.
     */
    public static int[] checkHttpStatus(String linkUrl ){
        int[] retStatus = new int[2];
        Calendar startTime = Calendar.getInstance();
        HttpURLConnection connection;
        try {
            connection = (HttpURLConnection) new URL(linkUrl).openConnection();
            SslHelper.applySsl(linkUrl, connection);
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setRequestMethod("GET");
            connection.connect();
            retStatus[0] = connection.getResponseCode(); 
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
            retStatus[0] = 2;
        } catch (ProtocolException e1) {
            retStatus[0] = 3;
            e1.printStackTrace();
        } catch (IOException e1) {
            retStatus[0] = 4;
            e1.printStackTrace(); 
        }
        Calendar endTIme = Calendar.getInstance();
        retStatus[1] = (int) (endTIme.getTimeInMillis() - startTime.getTimeInMillis());
        return retStatus;
    }
    
    
    /**
     * 返回IPv6地址的最后四个字节
     */
    public static byte[] lastFourBytes(Inet6Address addr) throws IllegalArgumentException 
    {
        // getAddress gives 16 bytes for an IPv6 address, and these are bytes 12 to 15; when an
        // IPv4 address is embedded in the last 32 bits, they are its octets.
        byte[] rawAddr = addr.getAddress();
        return new byte[] {rawAddr[12], rawAddr[13], rawAddr[14], rawAddr[15]};
    }
    
}
