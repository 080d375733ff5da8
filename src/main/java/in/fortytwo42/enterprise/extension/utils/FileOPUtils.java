package in.fortytwo42.enterprise.extension.utils;

import com.google.gson.Gson;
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

    public static String readFromFile(){
        try {
            String filePath =InstanceStorage.getInstance().getSdkConfig().getAppDirPath() + "/iam.conf";
            File myObj = new File(filePath);
            Scanner myReader = new Scanner(myObj);
            while (myReader.hasNextLine()) {
                String data = myReader.nextLine();
                InstanceStorage.printLogs("Reading file =", data);
                return data;
            }
            myReader.close();
        } catch (FileNotFoundException e) {
            InstanceStorage.printLogs("An error occurred.", e);
        }
        return null;
    }

    public static IAMSdkData.QRData readTOTPConfigFromFile(){
        String filePath = InstanceStorage.getInstance().getSdkConfig().getAppDirPath() + "/totp_iam.conf";
        File myObj = new File(filePath);
        Gson gson = new Gson();
        IAMSdkData.QRData qrData = new IAMSdkData.QRData();
        try {
            if (myObj.exists()) {
                FileReader fileReader = new FileReader(myObj);
                HashMap<String, IAMSdkData.QRData> qrDataMap = gson.fromJson(fileReader, new TypeToken<HashMap<String, IAMSdkData.QRData>>() {
                }.getType());
                fileReader.close();
                if (qrDataMap != null && qrDataMap.containsKey(InstanceStorage.getInstance().getApplicationId())) {
                    qrData = qrDataMap.get(InstanceStorage.getInstance().getApplicationId());
                }
            }
        } catch (IOException e) {
            InstanceStorage.printLogs("Error in Reading TOTP Config File", e);
        }
        return qrData;
    }

    public static void saveTotpConfigToFile(IAMSdkData.QRData qrData) {
        String filePath = InstanceStorage.getInstance().getSdkConfig().getAppDirPath() + "/totp_iam.conf";
        File myObj = new File(filePath);
        Gson gson = new Gson();
        HashMap<String, IAMSdkData.QRData> qrDataMap;
        try {
            if (myObj.exists()){
                FileReader fileReader = new FileReader(myObj);
                qrDataMap = gson.fromJson(fileReader, new TypeToken<HashMap<String, IAMSdkData.QRData>>(){}.getType());
                fileReader.close();
            } else {
                qrDataMap = new HashMap<>();
            }
            qrDataMap.put(InstanceStorage.getInstance().getApplicationId(), qrData);
            String jsonStringToStore = gson.toJson(qrDataMap);
            FileWriter myWriter = new FileWriter(filePath);
            myWriter.write(jsonStringToStore);
            myWriter.close();
            InstanceStorage.printLogs("FIleWrite", "Successfully wrote to the file.");
        } catch (IOException e) {
            InstanceStorage.printLogs("Error in Writing TOTP Config file",e);
        }
    }

    public static void writeToFile(WeAccount weAccount) {
        String filePath = InstanceStorage.getInstance().getSdkConfig().getAppDirPath() + "/iam.conf";
        File myObj = new File(filePath);
        try {
            if (myObj.createNewFile()) {
                InstanceStorage.printLogs("File has created",weAccount);
            } else {
                InstanceStorage.printLogs("File already exist","");
            }
            FileWriter myWriter = new FileWriter(filePath);
            myWriter.write(new Gson().toJson(weAccount));
            myWriter.close();
            InstanceStorage.printLogs("Write", "Successfully wrote to the file.");
        } catch (IOException e) {
            InstanceStorage.printLogs("Error in Writing",e);
        }
    }
}
