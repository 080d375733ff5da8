/*
 * Converts account, account-info, device and question-answer data in both directions between the
 * web-entity classes (the We-prefixed types) and the core types. Each conversion builds a new
 * target object and copies its fields one by one. Nested question-answer lists and devices go
 * through the smaller helpers in this class. Most helpers return null for null input, so a missing
 * nested part stays missing instead of becoming an empty object. The two account directions copy
 * different sets of fields, so a round trip does not give back every field.
 */
package in.fortytwo42.enterprise.extension.dataconverter;

import in.fortytwo42.enterprise.extension.core.Account;
import in.fortytwo42.enterprise.extension.core.AccountInfo;
import in.fortytwo42.enterprise.extension.core.Device;
import in.fortytwo42.enterprise.extension.core.QuestionAnswer;
import in.fortytwo42.enterprise.extension.webentities.WeAccount;
import in.fortytwo42.enterprise.extension.webentities.WeAccountInfo;
import in.fortytwo42.enterprise.extension.webentities.WeDevice;
import in.fortytwo42.enterprise.extension.webentities.WeQuestionAnswer;

import java.util.ArrayList;
import java.util.List;

public class IdentityDataConvertor {


    /**
     * Returns null for a null weAccount; otherwise a new Account whose nested question answers,
     * account info and device are each converted separately.
     */
    public static Account getAccount(WeAccount weAccount) {
        Account account = null;
        if (weAccount != null) {
            account = new Account();
            account.setId(weAccount.getId());
            // The web-side userCredential becomes the core password; getWeAccount maps password
            // back into userCredential.
            account.setPassword(weAccount.getUserCredential());
            // A null or empty web list leaves the account's question answers as null, not as an
            // empty list.
            account.setQuestionAnswers(getQuestionAnswerList(weAccount.getQuestionAnswers()));
            account.setAttributes(weAccount.getAttributes());
            account.setRole(weAccount.getRole());
            account.setAccountAccessStatus(weAccount.getAccountAccessStatus());
            account.setState(weAccount.getState());
            account.setCryptoDID(weAccount.getCryptoDID());
            WeAccountInfo weAccountInfo = weAccount.getAccountInfo();
            // Account info is attached only when present, so a missing web account info leaves
            // whatever Account holds by default.
            if (weAccountInfo != null) {
                AccountInfo accountInfo = new AccountInfo();
                accountInfo.setAadhar(weAccountInfo.getAadhar());
                accountInfo.setPan(weAccountInfo.getPan());
                accountInfo.setEmail(weAccountInfo.getEmail());
                accountInfo.setDob(weAccountInfo.getDob());
                account.setAccountInfo(accountInfo);
            }
            // Goes through getDevice, so a null web device leaves the account's device null.
            account.setDevice(getDevice(weAccount.getDevice()));
        }
        return account;
    }

    /**
     * Copies only the UDID and details; null input gives null output.
     */
    public static Device getDevice(WeDevice weDevice) {
        Device device = null;
        if (weDevice != null) {
            device = new Device();
            device.setDeviceUDID(weDevice.getDeviceUDID());
            device.setDeviceDetails(weDevice.getDeviceDetails());
        }
        return device;
    }

    /**
     * A null list gives null, but an empty list gives a new empty list; order and size are kept,
     * and null elements stay null, e.g. [d1, null] becomes [Device, null].
     */
    public static List<Device> getDevices(List<WeDevice> weDevices) {
        List<Device> devices = null;
        if (weDevices != null) {
            devices = new ArrayList<Device>();
            for (WeDevice weDevice : weDevices) {
                devices.add(getDevice(weDevice));
            }
        }
        return devices;
    }

    private static QuestionAnswer getQuestionAnswer(WeQuestionAnswer weQuestionAnswer) {
        QuestionAnswer questionAnswer = null;
        if (weQuestionAnswer != null) {
            questionAnswer = new QuestionAnswer();
            questionAnswer.setAnswer(weQuestionAnswer.getAnswer());
            questionAnswer.setQuestion(weQuestionAnswer.getQuestion());
        }
        return questionAnswer;
    }

    /**
     * Unlike getDevices, both null and empty input give null; null elements map to null entries in
     * the result.
     */
    private static List<QuestionAnswer> getQuestionAnswerList(List<WeQuestionAnswer> weQuestionAnswerList) {
        List<QuestionAnswer> questionAnswerList = null;
        if (weQuestionAnswerList != null && !weQuestionAnswerList.isEmpty()) {
            questionAnswerList = new ArrayList<QuestionAnswer>();
            for (WeQuestionAnswer weQuestionAnswer : weQuestionAnswerList) {
                questionAnswerList.add(getQuestionAnswer(weQuestionAnswer));
            }
        }
        return questionAnswerList;
    }


    /**
     * Has no null check, so account must be non-null or the first getter call throws. Device,
     * access status and cryptoDID are not copied this way, while applicationId is copied only in
     * this direction.
     */
    public static WeAccount getWeAccount(Account account) {
        WeAccount weAccount = new WeAccount();
        weAccount.setId(account.getId());
        weAccount.setUserCredential(account.getPassword());
        weAccount.setQuestionAnswers(getWeQuestionAnswerList(account.getQuestionAnswers()));
        weAccount.setAttributes(account.getAttributes());
        weAccount.setRole(account.getRole());
        weAccount.setState(account.getState());
        weAccount.setApplicationId(account.getApplicationId());
        AccountInfo accountInfo = account.getAccountInfo();
        // Same copy as in getAccount in reverse: the four identity fields go to a fresh
        // WeAccountInfo only when account info exists.
        if (accountInfo != null) {
            WeAccountInfo weAccountInfo = new WeAccountInfo();
            weAccountInfo.setAadhar(accountInfo.getAadhar());
            weAccountInfo.setPan(accountInfo.getPan());
            weAccountInfo.setEmail(accountInfo.getEmail());
            weAccountInfo.setDob(accountInfo.getDob());
            weAccount.setAccountInfo(weAccountInfo);
        }
        return weAccount;
    }

    /**
     * Mirror of getDevice: null gives null, otherwise UDID and details are copied.
     */
    public static WeDevice getWeDevice(Device device) {
        WeDevice weDevice = null;
        if (device != null) {
            weDevice = new WeDevice();
            weDevice.setDeviceUDID(device.getDeviceUDID());
            weDevice.setDeviceDetails(device.getDeviceDetails());
        }
        return weDevice;
    }


    private static WeQuestionAnswer getWeQuestionAnswer(QuestionAnswer questionAnswer) {
        WeQuestionAnswer weQuestionAnswer = null;
        if (questionAnswer != null) {
            weQuestionAnswer = new WeQuestionAnswer();
            weQuestionAnswer.setAnswer(questionAnswer.getAnswer());
            weQuestionAnswer.setQuestion(questionAnswer.getQuestion());
        }
        return weQuestionAnswer;
    }

    /**
     * Null and empty lists both give null; each element goes through getWeQuestionAnswer, so null
     * elements are kept as nulls.
     */
    private static List<WeQuestionAnswer> getWeQuestionAnswerList(List<QuestionAnswer> questionAnswerList) {
        List<WeQuestionAnswer> weQuestionAnswerList = null;
        if (questionAnswerList != null && !questionAnswerList.isEmpty()) {
            weQuestionAnswerList = new ArrayList<WeQuestionAnswer>();
            for (QuestionAnswer questionAnswer : questionAnswerList) {
                weQuestionAnswerList.add(getWeQuestionAnswer(questionAnswer));
            }
        }
        return weQuestionAnswerList;
    }

}
