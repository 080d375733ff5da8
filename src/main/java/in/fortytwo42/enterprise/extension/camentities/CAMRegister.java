package in.fortytwo42.enterprise.extension.camentities;

import java.util.Collections;
import java.util.List;

/**
 * Body of the CAM admin user API (create and update user); the field names are the wire names.
 */
public class CAMRegister {
    private String username;
    /**
     * Unlike the reference fields, this is never null: unset, it is false.
     */
    private boolean enabled;
    private Attributes attributes;
    private List<Credential> credentials;

    public void setUsername(String username) {
        this.username = username;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setAttributes(Attributes attributes) {
        this.attributes = attributes;
    }

    public void setCredentials(List<Credential> credentials) {
        this.credentials = credentials;
    }

    /**
     * User attributes travel as lists of values, as in CAMUserInfo.
     */
    public static class Attributes {
        private List<String> mobile;

        public void setMobile(String mobile) {
            // The single value is wrapped in an immutable one-element list. A null mobile becomes
            // a list holding null.
            this.mobile = Collections.singletonList(mobile);
        }
    }

    public static class Credential {
        private String type;
        private String value;
        /**
         * False unless set.
         */
        private boolean temporary;

        public void setType(String type) {
            this.type = type;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public void setTemporary(boolean temporary) {
            this.temporary = temporary;
        }
    }
}
