/*
 * IOException subtype carrying a message; Request's handshake throws it when the server answers
 * false.
 */
package ru.ralnerix.pich.network.request;

import java.io.IOException;

public class ConnectionNotAcceptedException extends IOException {

    public ConnectionNotAcceptedException(String s) {
        super(s);
    }
}
