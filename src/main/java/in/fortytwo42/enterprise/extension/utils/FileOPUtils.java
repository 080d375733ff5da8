/*
 * Stores SDK data as JSON files in the app directory taken from InstanceStorage's SDK config, so
 * that config must be set before any call. The main config file holds one WeAccount, which
 * writeToFile writes and readFromFile reads back. The TOTP file holds a map from application ID to
 * QRData, and its read and save methods touch only the current application's entry. I/O and parse
 * errors are logged rather than thrown, so callers get null or an empty QRData instead of an
 * exception.
 */
package in.fortytwo42.enterprise.extension.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import in.fortytwo42.enterprise.extension.webentities.IAMSdkData;
import in.fortytwo42.enterprise.extension.webentities.WeAccount;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Scanner;

public class FileOPUtils {

    /**
     * Returns only the first line, which holds the whole account because Gson's compact output has
     * no newlines. It returns null when the file is missing or empty.
     */
    public static String readFromFile(){
        try {
            String filePath =InstanceStorage.getInstance().getSdkConfig().getAppDirPath() + "/" + IAMConstants.CONF_FILE_NAME;
            File myObj = new File(filePath);
            Scanner myReader = new Scanner(myObj);
            while (myReader.hasNextLine()) {
                String data = myReader.nextLine();
                InstanceStorage.printLogs("Reading file =", data);
                myReader.close();
                return data;
            }
            myReader.close();
        } catch (FileNotFoundException e) {
            InstanceStorage.printLogs("An error occurred.", e);
        }
        return null;
    }

    /**
     * Returns a fresh empty QRData if the file is missing, malformed or has no entry for this
     * application ID.
     */
    public static IAMSdkData.QRData readTOTPConfigFromFile(){
        String filePath = InstanceStorage.getInstance().getSdkConfig().getAppDirPath() + "/" + IAMConstants.TOTP_CONF_FILE_NAME;
        File myObj = new File(filePath);
        Gson gson = new Gson();
        IAMSdkData.QRData qrData = new IAMSdkData.QRData();
        try {
            if (myObj.exists()) {
                HashMap<String, IAMSdkData.QRData> qrDataMap;
                try (FileReader fileReader = new FileReader(myObj)) {
                    qrDataMap = gson.fromJson(fileReader, new TypeToken<HashMap<String, IAMSdkData.QRData>>() {
                    }.getType());
                }
                if (qrDataMap != null && qrDataMap.containsKey(InstanceStorage.getInstance().getApplicationId())) {
                    qrData = qrDataMap.get(InstanceStorage.getInstance().getApplicationId());
                }
            }
        } catch (IOException | JsonParseException e) {
            InstanceStorage.printLogs("Error in Reading TOTP Config File", e);
        }
        return qrData;
    }

    /**
     * Reads the whole map, replaces this application's entry and rewrites the file, so entries for
     * other IDs are kept. If the JSON is malformed, the exception skips the write and the file is
     * left as it was.
     */
    public static void saveTotpConfigToFile(IAMSdkData.QRData qrData) {
        String filePath = InstanceStorage.getInstance().getSdkConfig().getAppDirPath() + "/" + IAMConstants.TOTP_CONF_FILE_NAME;
        File myObj = new File(filePath);
        Gson gson = new Gson();
        HashMap<String, IAMSdkData.QRData> qrDataMap;
        try {
            if (myObj.exists()){
                try (FileReader fileReader = new FileReader(myObj)) {
                    qrDataMap = gson.fromJson(fileReader, new TypeToken<HashMap<String, IAMSdkData.QRData>>(){}.getType());
                }
            } else {
                qrDataMap = new HashMap<>();
            }
            // an empty file holds no map
            if (qrDataMap == null) {
                qrDataMap = new HashMap<>();
            }
            qrDataMap.put(InstanceStorage.getInstance().getApplicationId(), qrData);
            String jsonStringToStore = gson.toJson(qrDataMap);
            // FileWriter truncates the file, so the full map must be written each time.
            try (FileWriter myWriter = new FileWriter(filePath)) {
                myWriter.write(jsonStringToStore);
            }
            InstanceStorage.printLogs("FIleWrite", "Successfully wrote to the file.");
        } catch (IOException | JsonParseException e) {
            InstanceStorage.printLogs("Error in Writing TOTP Config file",e);
        }
    }

    /**
     * createNewFile only decides which message is logged, because FileWriter creates or truncates
     * the file anyway. Each call replaces the previously stored account.
     */
    public static void writeToFile(WeAccount weAccount) {
        String filePath = InstanceStorage.getInstance().getSdkConfig().getAppDirPath() + "/" + IAMConstants.CONF_FILE_NAME;
        File myObj = new File(filePath);
        try {
            if (myObj.createNewFile()) {
                InstanceStorage.printLogs("File has created",weAccount);
            } else {
                InstanceStorage.printLogs("File already exist","");
            }
            try (FileWriter myWriter = new FileWriter(filePath)) {
                myWriter.write(new Gson().toJson(weAccount));
            }
            InstanceStorage.printLogs("Write", "Successfully wrote to the file.");
        } catch (IOException e) {
            InstanceStorage.printLogs("Error in Writing",e);
        }
    }
}
