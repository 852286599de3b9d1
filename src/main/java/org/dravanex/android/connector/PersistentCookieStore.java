/*
 * Implements java.net.CookieStore over an in-memory map from host to cookies, mirrored into a
 * private SharedPreferences file with one JSON entry per host. add and remove change the map, then
 * saveHost rewrites only that host's entry; the constructor's loadCookies rebuilds the map and the
 * expiry table from those entries. Expiry is kept as absolute times in a separate map, and
 * StoredCookie writes that time out so a cookie's remaining life carries over to the next start.
 * All public methods synchronize on the store, so the two maps always change together.
 */
package org.dravanex.android.connector;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Cookie store kept in SharedPreferences, so the server session survives a restart of the app.
 * Cookies are grouped by the host that sent them; expired ones are dropped when read.
 */
public class PersistentCookieStore implements CookieStore {

    /**
     * Name of the preference file; renaming it leaves every saved cookie behind unread.
     */
    private static final String COOKIE_PREFS = "CookiePrefsFile";
    /**
     * Only keys with this prefix are read back by loadCookies; the rest of the key is the host.
     */
    private static final String HOST_PREFIX = "host_";

    private final SharedPreferences cookiePrefs;
    private final Gson gson = new Gson();
    /**
     * host -> (cookie key -> cookie)
     */
    private final Map<String, Map<String, HttpCookie>> cookies = new HashMap<String, Map<String, HttpCookie>>();
    /**
     * The moment each cookie stops being valid, in ms since the epoch; absent for session
     * cookies.
     */
    private final Map<HttpCookie, Long> expiries = new HashMap<HttpCookie, Long>();

    public PersistentCookieStore(Context context) {
        // Loading in the constructor means the maps are full before the first add or get.
        cookiePrefs = context.getSharedPreferences(COOKIE_PREFS, Context.MODE_PRIVATE);
        loadCookies();
    }

    @Override
    public synchronized void add(URI uri, HttpCookie cookie) {
        // A null cookie is ignored and nothing is written.
        if (cookie == null) {
            return;
        }
        String host = getHost(uri, cookie);
        Map<String, HttpCookie> hostCookies = cookies.get(host);
        if (hostCookies == null) {
            hostCookies = new LinkedHashMap<String, HttpCookie>();
            cookies.put(host, hostCookies);
        }
        // Any earlier cookie with the same name, domain and path is removed together with its
        // expiry, so a replacement that has no max age becomes a session cookie rather than
        // inheriting the old deadline.
        HttpCookie old = hostCookies.remove(getCookieKey(cookie));
        if (old != null) {
            expiries.remove(old);
        }
        // A max age of 0 deletes the cookie, as the server asks.
        if (cookie.getMaxAge() != 0) {
            hostCookies.put(getCookieKey(cookie), cookie);
            // Only a positive max age sets a deadline; a negative one (HttpCookie's default when
            // none is given) keeps the cookie until it is replaced or removed, even across
            // restarts, since saveHost still writes it.
            if (cookie.getMaxAge() > 0) {
                // Example: a max age of 3600 added at time T expires at T + 3,600,000 ms.
                expiries.put(cookie, System.currentTimeMillis() + cookie.getMaxAge() * 1000L);
            }
        }
        // The host is saved even when the cookie was a deletion; if that left the host empty,
        // saveHost drops the host from the map and the preferences.
        saveHost(host);
    }

    @Override
    public synchronized List<HttpCookie> get(URI uri) {
        List<HttpCookie> result = new ArrayList<HttpCookie>();
        // A URI without a host, such as a relative one, matches nothing.
        String uriHost = uri == null ? null : uri.getHost();
        if (uriHost == null) {
            return result;
        }
        // Every host group is searched, not only the request's own, because a cookie stored under
        // one host can carry a Domain that covers other hosts.
        for (Map.Entry<String, Map<String, HttpCookie>> entry : cookies.entrySet()) {
            for (HttpCookie cookie : entry.getValue().values()) {
                // Expired cookies are only skipped here; they stay in memory and in the
                // preferences until they are replaced, removed, or dropped by the next
                // loadCookies.
                if (isExpired(cookie)) {
                    continue;
                }
                String domain = cookie.getDomain();
                // A cookie matches when its group's host equals the request host ignoring case, or
                // when its Domain equals that host or domain-matches it; for example, a cookie
                // whose Domain is the parent domain of the request host matches sibling hosts as
                // well.
                boolean matches = uriHost.equalsIgnoreCase(entry.getKey())
                    || (domain != null && (uriHost.equalsIgnoreCase(domain)
                        || HttpCookie.domainMatches(domain, uriHost)));
                // contains uses HttpCookie.equals, so equal cookies stored under two hosts appear
                // once; which copy wins depends on HashMap order.
                if (matches && !result.contains(cookie)) {
                    result.add(cookie);
                }
            }
        }
        return result;
    }

    @Override
    public synchronized List<HttpCookie> getCookies() {
        List<HttpCookie> result = new ArrayList<HttpCookie>();
        for (Map<String, HttpCookie> hostCookies : cookies.values()) {
            for (HttpCookie cookie : hostCookies.values()) {
                if (!isExpired(cookie)) {
                    result.add(cookie);
                }
            }
        }
        return result;
    }

    @Override
    public synchronized List<URI> getURIs() {
        List<URI> result = new ArrayList<URI>();
        for (String host : cookies.keySet()) {
            try {
                // Each host becomes an http URI with no path, so the scheme and path of the
                // original request are not kept.
                result.add(new URI("http", host, null, null));
            }
            catch (java.net.URISyntaxException e) {
                // a host that is no valid URI is left out
            }
        }
        return result;
    }

    @Override
    public synchronized boolean remove(URI uri, HttpCookie cookie) {
        if (cookie == null) {
            return false;
        }
        // The host is derived the same way as in add, so removal only finds a cookie under the
        // same URI host, or the same domain when no host is given; the value is not compared.
        String host = getHost(uri, cookie);
        Map<String, HttpCookie> hostCookies = cookies.get(host);
        if (hostCookies != null && hostCookies.remove(getCookieKey(cookie)) != null) {
            expiries.remove(cookie);
            saveHost(host);
            return true;
        }
        return false;
    }

    @Override
    public synchronized boolean removeAll() {
        // Counts expired cookies too, since this looks at the map rather than at valid cookies.
        boolean hadCookies = !cookies.isEmpty();
        cookies.clear();
        expiries.clear();
        // clear wipes the whole preference file, not only host_ keys; commit writes it before
        // returning.
        cookiePrefs.edit().clear().commit();
        return hadCookies;
    }

    /**
     * True when no cookie that is still valid is stored.
     */
    public synchronized boolean isStoreEmpty() {
        // Expired cookies are filtered out by getCookies, so a store holding only stale cookies
        // reports empty.
        return getCookies().isEmpty();
    }

    private boolean isExpired(HttpCookie cookie) {
        Long expiry = expiries.get(cookie);
        // An expiry equal to the current time already counts as expired.
        return expiry != null && expiry <= System.currentTimeMillis();
    }

    private String getHost(URI uri, HttpCookie cookie) {
        String host = uri == null ? null : uri.getHost();
        if (host == null) {
            host = cookie.getDomain();
        }
        // Lower-casing makes hosts that differ only in case share one group; with neither a URI
        // host nor a cookie domain, the cookie goes under "".
        return host == null ? "" : host.toLowerCase();
    }

    private String getCookieKey(HttpCookie cookie) {
        // Example: name "sid", no domain, path "/" gives "sid|null|/", since a null domain or path
        // is written as the text null.
        return cookie.getName() + "|" + cookie.getDomain() + "|" + cookie.getPath();
    }

    private void saveHost(String host) {
        Map<String, HttpCookie> hostCookies = cookies.get(host);
        SharedPreferences.Editor editor = cookiePrefs.edit();
        // Removing empty groups keeps both the map and the file free of hosts with no cookies.
        if (hostCookies == null || hostCookies.isEmpty()) {
            cookies.remove(host);
            editor.remove(HOST_PREFIX + host);
        }
        else {
            List<StoredCookie> stored = new ArrayList<StoredCookie>();
            for (HttpCookie cookie : hostCookies.values()) {
                // expiries.get gives null for session cookies, which StoredCookie stores as a null
                // expiry.
                stored.add(new StoredCookie(cookie, expiries.get(cookie)));
            }
            // Written as an array so loadCookies can read it back with StoredCookie[].class.
            editor.putString(HOST_PREFIX + host, gson.toJson(stored.toArray(new StoredCookie[0])));
        }
        editor.commit();
    }

    private void loadCookies() {
        for (Map.Entry<String, ?> entry : cookiePrefs.getAll().entrySet()) {
            // Keys without the prefix, or with non-string values, belong to something else and are
            // skipped.
            if (!entry.getKey().startsWith(HOST_PREFIX) || !(entry.getValue() instanceof String)) {
                continue;
            }
            String host = entry.getKey().substring(HOST_PREFIX.length());
            StoredCookie[] stored;
            try {
                // Malformed JSON throws a JsonSyntaxException, which is a JsonParseException;
                // empty JSON gives null and is caught below.
                stored = gson.fromJson((String) entry.getValue(), StoredCookie[].class);
            }
            catch (JsonParseException e) {
                // an unreadable entry is dropped
                continue;
            }
            if (stored == null) {
                continue;
            }
            Map<String, HttpCookie> hostCookies = new LinkedHashMap<String, HttpCookie>();
            for (StoredCookie storedCookie : stored) {
                HttpCookie cookie = storedCookie.toCookie();
                if (cookie != null) {
                    // If one entry holds two cookies with the same key, the later one wins.
                    hostCookies.put(getCookieKey(cookie), cookie);
                    if (storedCookie.expiry != null) {
                        expiries.put(cookie, storedCookie.expiry);
                    }
                }
            }
            // An entry with no usable cookie is not loaded but stays in the preferences.
            if (!hostCookies.isEmpty()) {
                cookies.put(host, hostCookies);
            }
        }
        // Expired cookies are dropped from the preferences as well.
        for (String host : new ArrayList<String>(cookies.keySet())) {
            // The loop walks a copy of the host set because saveHost removes a host from the map
            // once its last cookie is gone.
            Iterator<HttpCookie> iterator = cookies.get(host).values().iterator();
            boolean changed = false;
            while (iterator.hasNext()) {
                HttpCookie cookie = iterator.next();
                if (isExpired(cookie)) {
                    iterator.remove();
                    expiries.remove(cookie);
                    changed = true;
                }
            }
            if (changed) {
                // Only hosts that lost a cookie are rewritten.
                saveHost(host);
            }
        }
    }

    /**
     * The fields of an HttpCookie as kept in the preferences.
     */
    private static class StoredCookie {
        String name;
        String value;
        String domain;
        String path;
        boolean secure;
        boolean httpOnly;
        int version;
        /**
         * Absolute time in ms since the epoch; null for a session cookie.
         */
        Long expiry;

        StoredCookie(HttpCookie cookie, Long expiry) {
            name = cookie.getName();
            value = cookie.getValue();
            domain = cookie.getDomain();
            path = cookie.getPath();
            secure = cookie.getSecure();
            httpOnly = cookie.isHttpOnly();
            version = cookie.getVersion();
            this.expiry = expiry;
        }

        HttpCookie toCookie() {
            // An entry with no name cannot become an HttpCookie, and the null tells loadCookies to
            // skip it.
            if (name == null) {
                return null;
            }
            HttpCookie cookie = new HttpCookie(name, value);
            cookie.setDomain(domain);
            cookie.setPath(path);
            cookie.setSecure(secure);
            cookie.setHttpOnly(httpOnly);
            cookie.setVersion(version);
            if (expiry != null) {
                // The max age is rebuilt as whole seconds remaining, floored at 0; for example, an
                // expiry 90,500 ms away gives 90.
                cookie.setMaxAge(Math.max(0, (expiry - System.currentTimeMillis()) / 1000));
            }
            return cookie;
        }
    }
}
