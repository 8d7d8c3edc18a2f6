/*
 * Wraps one SharedPreferences file behind a single shared instance. Scalars are stored directly
 * and int or String arrays as JSON text. Every save goes through commit, so it writes
 * synchronously. Getters return false, 0, an empty string or an empty list when a key is absent.
 */
package peltatix.ghostcommunicator.ghostdetector.spirit.box.ghost.communicator.detector.hyperstamina;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class PrefsUtil {
    private final SharedPreferences sharedPreferences;
    /**
     * Created by the first getInstance call and shared after that, so the name given on the first
     * call decides the file for every later caller.
     */
    private static PrefsUtil prefsUtil = null;



    /**
     * name is used only when the instance is first created; later calls return the same object
     * whatever name they pass.
     */
    public static PrefsUtil getInstance(Context context, String name){
        if(prefsUtil == null){
            prefsUtil = new PrefsUtil(context, name);
        }

        return prefsUtil;
    }

    private PrefsUtil(Context context, String name) {
        sharedPreferences = context.getSharedPreferences(
                name, Context.MODE_PRIVATE);
    }

    public void saveBooleanData(String key,Boolean booleanData) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, booleanData);
        // commit writes synchronously and returns a success flag, which is ignored here.
        editor.commit();
    }

    public Boolean getBooleanData(String key) {
        Boolean retBoolean = false;
        if (sharedPreferences != null) {
            retBoolean = sharedPreferences.getBoolean(key, false);
        }
        return retBoolean;
    }


    public void saveStringData(String key,String stringData) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, stringData);
        editor.commit();
    }

    /**
     * Returns "" when the key is absent.
     */
    public String getStringData(String key) {
        String retStringData = "";

        if (sharedPreferences != null) {
            retStringData = sharedPreferences.getString(key, "");
        }
        return retStringData;
    }

    /**
     * Example: {"a","b"} is stored as the text ["a","b"]; an empty array stores null, which
     * removes the key, so a later read gives an empty list.
     */
    public void saveStringArrayData(String key,String[] arrayListData) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        JSONArray jsonArray = new JSONArray();

        for (int i = 0; i < arrayListData.length; i++) {
            jsonArray.put(arrayListData[i]);
        }

        if (arrayListData.length > 0) {
            editor.putString(key, jsonArray.toString());
        } else {
            editor.putString(key, null);
        }

        editor.commit();
    }


    public ArrayList<String> getStringArrayData(String key) {
        ArrayList<String> retArrayList = new ArrayList<>();

        if (sharedPreferences != null) {
            // The "[]" default turns a missing key into an empty list; on malformed JSON the error
            // is printed and an empty list is returned.
            String jsonString = sharedPreferences.getString(key, "[]");

            try {
                JSONArray jsonArray = new JSONArray(jsonString);

                for (int i = 0; i < jsonArray.length(); i++) {
                    retArrayList.add(jsonArray.getString(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return retArrayList;
    }

    public void saveIntData(String key,int integerData) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, integerData);
        editor.commit();
    }

    public int getIntData(String key) {
        int retInt = 0;

        if (sharedPreferences != null) {
            retInt = sharedPreferences.getInt(key, 0);
        }
        return retInt;
    }

    /**
     * Stored as a float and widened to double on return.
     */
    public double getFloatData(String key) {
        float retFloat = 0;

        if (sharedPreferences != null) {
            retFloat = sharedPreferences.getFloat(key, 0);
        }
        return retFloat;
    }

    public void saveFloatData(String key,float floatData) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putFloat(key, floatData);
        editor.commit();
    }
    public void saveIntArrayData(String key, int[] arrayListData) throws JSONException {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        JSONArray jsonArray = new JSONArray();

        for (int i = 0; i < arrayListData.length; i++) {
            jsonArray.put(arrayListData[i]);
        }

        if (arrayListData.length > 0) {
            editor.putString(key, jsonArray.toString());
        } else {
            editor.putString(key, null);
        }

        editor.commit();
    }

    /**
     * Example: stored [1,"x",3] returns just [1], because getInt throws on "x" and the loop stops
     * there.
     */
    public ArrayList<Integer> getIntArrayData(String key) {
        ArrayList<Integer> retArrayList = new ArrayList<>();

        if (sharedPreferences != null) {
            String jsonString = sharedPreferences.getString(key, "[]");

            try {
                JSONArray jsonArray = new JSONArray(jsonString);

                for (int i = 0; i < jsonArray.length(); i++) {
                    retArrayList.add(jsonArray.getInt(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return retArrayList;
    }

    /**
     * Removes every key in this file, including the unlock flag.
     */
    public void clearData() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.commit();
    }
}
