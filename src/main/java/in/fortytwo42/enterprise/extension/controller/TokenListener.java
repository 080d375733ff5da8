/*
 * Callback interface with one method that hands a Token to the implementer.
 */
package in.fortytwo42.enterprise.extension.controller;

import in.fortytwo42.enterprise.extension.core.Token;

public interface TokenListener {
    void onTokenReceived(Token token);
}
