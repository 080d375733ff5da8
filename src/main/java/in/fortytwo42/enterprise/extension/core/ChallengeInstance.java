/*
 * Carries one challenge: its type, the Data entries with the user's input, and result.
 * Authenticator reads type to choose how to transform data and mutates those Data objects in
 * place. It then checks result, on the instance the REST adapter returns, against "SUCCESS".
 */
package in.fortytwo42.enterprise.extension.core;

import in.fortytwo42.enterprise.extension.controller.ResponseModel;

import java.util.List;

public class ChallengeInstance implements ResponseModel {

    /**
     * Boxed Integer, so null means absent, as distinct from 0; priority behaves the same way.
     */
    private Integer attemptsLeft;
    private List<Data> data;
    private Integer priority;
    private String result;
    private String timeStamp;
    private String type;

    public Integer getAttemptsLeft() {
        return attemptsLeft;
    }

    public List<Data> getData() {
        return data;
    }

    public Integer getPriority() {
        return priority;
    }

    public String getResult() {
        return result;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getType() {
        return type;
    }

    public void setAttemptsLeft(Integer attemptsLeft) {
        this.attemptsLeft = attemptsLeft;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Includes the data list, so the output shows the Data values as they stand when this is
     * called.
     */
    @Override
    public String toString() {
        return "ChallengeInstance{" +
                "attemptsLeft=" + attemptsLeft +
                ", data=" + data +
                ", priority=" + priority +
                ", result='" + result + '\'' +
                ", timeStamp='" + timeStamp + '\'' +
                ", type='" + type + '\'' +
                '}';
    }
}
