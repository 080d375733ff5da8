/*
 * Response model pairing an untyped camResponse object with an IamResponse that holds a consumer
 * id and a token; all members are plain getters and setters.
 */
package in.fortytwo42.enterprise.extension.core;

import in.fortytwo42.enterprise.extension.controller.ResponseModel;

public class GetTokenResponse implements ResponseModel{
    /**
     * Typed as Object, so readers must cast or inspect it to use its content.
     */
    private Object camResponse;

    private IamResponse iamResponse;

    public Object getCamResponse() {
        return camResponse;
    }

    public IamResponse getIamResponse() {
        return iamResponse;
    }

    public void setCamResponse(Object camResponse) {
        this.camResponse = camResponse;
    }

    public void setIamResponse(IamResponse iamResponse) {
        this.iamResponse = iamResponse;
    }

    /**
     * Non-static inner class, so each instance is tied to an enclosing GetTokenResponse; its
     * fields are public and also exposed through accessors.
     */
    public class IamResponse{
        public String consumerId;

        public String token;

        public String getConsumerId() {
            return consumerId;
        }

        public String getToken() {
            return token;
        }

        public void setConsumerId(String consumerId) {
            this.consumerId = consumerId;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }
}
