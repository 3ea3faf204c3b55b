/*
 * Pings a URL's host twice, five probes each through AppUtil.pingWithCount. It returns the host,
 * the destination address from the first run and a combined loss figure. parseSummary pulls the
 * loss percentage out of ping's statistics line with PACKET_LOSS_PATTERN. summarize adds the two
 * percentages and reports the sum only when it reaches 40.
 */
package com.tormelin.util.ping;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.util.AppUtil;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PingSummary {
    
    public PingSummary(){
        
    }
    
    public String[] summarize(String urlLink) throws IOException{
        String[] firstRet = parseSummary(urlLink);
        String float1Percent  = firstRet[2];
        float float1Value = Float.valueOf(float1Percent);
        
        String[] secondRet = parseSummary(urlLink);
        String float2Percent  = secondRet[2];
        float float2Value = Float.valueOf(float2Percent);
        
        String percentStr = "";
        float sumPercent = float1Value+ float2Value;
        // For example, 30 and 20 give 50.0%, 30 and 5 give an empty string, and 100 and 100 are
        // capped at 100.0%.
        if(sumPercent >= 40)
        {  
            float tmpFloat = Math.min(float1Value + float2Value, 100f);
            percentStr = (tmpFloat+"%");
        }
        return  new String[]{firstRet[0], firstRet[1], percentStr};
    }

    private String[] parseSummary(String urlLink){
        String host = AppUtil.extractHostFromUrl(urlLink);
        String pings = AppUtil.pingWithCount(host,5);
        String ipAddress = PingTokens.extractHost(pings);
        
        String packetLoss = "";
        Pattern p = Pattern.compile(PingTokens.PACKET_LOSS_PATTERN);
        Matcher m = p.matcher(pings);
        // It starts at 100, so no match or an unparsable number counts as total loss.
        float packetLossPercent = 100f;
        if (m.find())
        {
            packetLoss = m.group();
            try {
            // Stripping both suffixes from "received, 20% packet loss," and trimming leaves 20.
            String packetLossNoish = packetLoss.replace(PingTokens.PACKET_LOSS_SUFFIX, "").replace(PingTokens.RECEIVED_SUFFIX, "").trim();
            packetLossPercent = Float.valueOf(packetLossNoish);// 丢包百分比
            } catch (Throwable e) {
                e.printStackTrace();
            }
            Logger.error("group:"+packetLoss);
        }
        return new String[]{host,ipAddress, String.valueOf(packetLossPercent)};
    }
}
