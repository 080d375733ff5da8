/*
 * Keeps one shared cookie list in InstanceStorage. Cookies are captured only from responses to
 * URLs whose path ends in token and are sent on every other request, while token requests go out
 * with no cookies.
 */
package in.fortytwo42.enterprise.extension.adapters.rest;

import in.fortytwo42.enterprise.extension.utils.InstanceStorage;

import java.util.Collections;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class CustomCookieManager implements CookieJar {
    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        if(!url.encodedPath().endsWith("token") && InstanceStorage.getInstance().getCookies() != null){
            InstanceStorage.printLogs("CustomCookieManager loadForRequest url = " , url + " Cookies = " + InstanceStorage.getInstance().getCookies());
            return InstanceStorage.getInstance().getCookies();
        } else {
            return Collections.emptyList();
        }
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        if(url.encodedPath().endsWith("token")){
            InstanceStorage.printLogs("CustomCookieManager saveFromResponse url = " , url + " Cookies = " + cookies);
            // Whatever list the token response carries, including an empty one, is handed to
            // setCookies.
            InstanceStorage.getInstance().setCookies(cookies);
        }
    }
}
