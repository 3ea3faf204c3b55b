/*
 * Traces the route to a URL's host by sending one ping per step with a growing TTL and recording
 * the host that answers each step. runPing recurses: each call runs execPing with pingCount as the
 * TTL and stores a PingResult. Then it either moves to the next TTL or, once the answer comes from
 * the destination captured at TTL 1, appends every recorded host to the buffer. The instance
 * fields carry the trace's state across these calls, and the recursion depth grows with maxPings.
 */
package com.tormelin.util.ping;

import com.tormelin.setting.PingResult;
import com.tormelin.util.AppUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class PingRunner {
    
    private int pingCount     = 1; // 当前使用的TTL
    private float lastLatency ; // 最近一次读到回复行时测得的耗时(毫秒)
    /**
     * The destination address parsed from ping's header on the TTL 1 run; a step whose host equals
     * it ends the trace.
     */
    private String lastHost = "";
    /**
     * Holds one entry per TTL tried, in order.
     */
    private List<PingResult> results = new ArrayList<PingResult>();
    /**
     * This is the highest TTL tried and also the TTL of the final timing ping.
     */
    private int maxPings = PingTokens.DEFAULT_MAX_PINGS;
    
    public PingRunner(int maxCount){
        maxPings = maxCount;
    }
    
    public PingRunner(){
        this(PingTokens.DEFAULT_MAX_PINGS);
    }

    public void runPing(String urlLink, StringBuffer buffer){
        String host = AppUtil.extractHostFromUrl(urlLink);
        try {
            String pings = execPing(host);
            
            // 全部丢包且不是TTL超时时，延迟取上一次测得的值；
            // 否则只有在最后一次(pingCount == maxPings)才解析time=的值
            PingResult ret = (pings.contains(PingTokens.FULL_LOSS) && !pings.contains(PingTokens.EXCEED_KEYWORD)) ?
                    new PingResult(pingCount == maxPings ? parseHost(pings) : "*", 0f, lastLatency)
                    : new PingResult(parseHost(pings), 0f, pingCount == maxPings ? Float.parseFloat(parseTime(pings)) : lastLatency);
            // Intermediate hops record the replying router from parseHost, or * when the ping got
            // no reply; in both branches the middle constructor argument is 0.
            results.add(ret);
        } catch (IOException e) {
            e.printStackTrace();
        } catch(Throwable t){
            t.printStackTrace();
        }
        
        // The destination has answered, so the last step is rerun at TTL maxPings so that its
        // entry carries a parsed time= value; that rerun then reaches the else branch and prints
        // every host.
        if(results.size() > 0 && results.get(results.size() -1).host.equals(lastHost)){
            if(pingCount < maxPings){
                pingCount = maxPings;
                // The entry at the lower TTL is dropped so the rerun's entry replaces it instead
                // of listing the destination twice.
                results.remove(results.size() -1);
                this.runPing(urlLink, buffer);
            }else{
                for(PingResult curResult : results ){
                     buffer.append(curResult.host );
                     buffer.append("\n");
                }
                if(pingCount != maxPings){
                    buffer.append("\n");
                    
                    pingCount = 1;
                    lastHost = "";
                    lastLatency = 0f;
                    if(results != null){
                        results.clear();
                    }
                    this.runPing(urlLink, buffer);
                }
            }
        }else if(pingCount < maxPings){
            // The destination hasn't answered yet, or execPing threw and nothing was added, so the
            // trace moves on to the next TTL.
            pingCount++;
            this.runPing(urlLink, buffer);
        }else{
            // The TTL limit was reached without the destination answering, so only the recorded
            // hops are printed.
            for(PingResult curResult : results ){
                 buffer.append(curResult.host );
                 buffer.append("\n");
            }
        }
    }
    
    /**
     * Runs one system ping and blocks until its output ends. A blank host, or one starting with a
     * dash, is refused before exec so it can't be read as a ping option, and empty output is
     * refused afterwards; both throw IllegalArgumentException, which runPing catches.
     */
    private String execPing(String host) throws IOException
    {
        if(host == null || host.trim().length() == 0 || host.startsWith("-"))
        {
            throw new IllegalArgumentException();
        }
        // -c 1 sends a single probe and -t limits its TTL, so a low value expires at an
        // intermediate router, which answers with its own address.
        String[] command = new String[]{"/system/bin/ping", "-c", "1", "-t", String.valueOf(pingCount), host.trim()};
        long start = System.nanoTime();
        Process process =
                Runtime.getRuntime().exec(command);
        BufferedReader reader = new BufferedReader(
                new InputStreamReader(process.getInputStream()));
        
        String output = "";
        String line;
        while ((line = reader.readLine()) != null)
            {
            output += line + "\n";
            // Latency is wall time in milliseconds (nanoseconds divided by 1e6) from just before
            // exec to the reply line, so it includes process startup.
            if(line.contains(PingTokens.FROM_KEYWORD) || line.contains(PingTokens.FROM_LOWER)){
                lastLatency = (System.nanoTime() - start)/1e6f;
            }
            }

        process.destroy();
        
        if(output.equals(""))
        {
            throw new IllegalArgumentException();
        }
        // Only the TTL 1 run records the destination, taken from the header's parenthesised
        // address.
        if(pingCount == 1)
        {
            lastHost = PingTokens.extractHost(output);
        }
        
        return output;
    }
    
    private String parseHost(String pings){
        String host;
        if(pings.contains(PingTokens.FROM_KEYWORD)){
            String fromStr = pings.substring(pings.indexOf(PingTokens.FROM_KEYWORD) + 5);
            if(fromStr.contains(PingTokens.OPEN_PAREN)){
                host = fromStr.substring(fromStr.indexOf(PingTokens.OPEN_PAREN) + 1, fromStr.indexOf(PingTokens.CLOSE_PAREN));
            }else{
                String sutString = fromStr.substring(0, fromStr.indexOf("\n"));
                host = sutString.substring(0, sutString.contains(":") ? sutString.indexOf(":") : sutString.indexOf(" "));
            }
            
        }else{
            host = pings.substring(pings.indexOf(PingTokens.OPEN_PAREN) + 1, pings.indexOf(PingTokens.CLOSE_PAREN));
        }
        
        return host;
    }
    
    /**
     * Takes the text after the first time= up to the next space, so "time=12.3 ms" gives 12.3; it
     * returns "0" when time= is absent.
     */
    private String parseTime(String pings){
        String avg ="0";
        if(pings.contains(PingTokens.TIME_PREFIX)){
            String timeStr = pings.substring(pings.indexOf(PingTokens.TIME_PREFIX) + 5);
            avg = timeStr.substring(0, timeStr.indexOf(" "));
        }
        return avg;
    }

}
