// Stand-in for a parser library's message listener: onMessage(message) hears one warning or error.
package org.a.a.a;

public interface MessageListener {

    void onMessage(String message);
}
