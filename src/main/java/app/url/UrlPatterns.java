/*
 * Holds UrlKey, a mutable wrapper whose equality and hash follow only its key string. Two
 * instances with equal keys, or two with null keys, match each other as map or set keys.
 */
package app.url;

import java.util.regex.Pattern;

public class UrlPatterns {
    static {
        Pattern.compile(".*\\\\|/([^\\\\|/|?]*)\\??");
    }

    public static class UrlKey
    {
        /**
         * Changing the key after the object is placed in a hash-based collection changes its hash,
         * so it can no longer be found there.
         */
        public volatile String key;

        @Override
        public boolean equals(Object o) {
            // The inherited equals is an identity check, which short-circuits comparing an object
            // with itself.
            if (super.equals(o)) {
                return true;
            }
            if (o instanceof UrlKey) {
                return key == null ? ((UrlKey) o).key == null : key.equals(((UrlKey) o).key);
            } else {
                return false;
            }
        }

        @Override
        public int hashCode() {
            // A null key hashes to 0, which stays consistent with equals treating two null keys as
            // equal.
            return key == null ? 0 : key.hashCode();
        }

        public UrlKey()
        {

        }
        public UrlKey(String key)
        {
            this.key = key;
        }
    }

}
