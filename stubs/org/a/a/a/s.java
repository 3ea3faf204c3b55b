// Stand-in for a parser library's message listener (short names org.a.a.a.s): a(message) hears
// one warning or error.
package org.a.a.a;

public interface s {

    void a(String message);
}
