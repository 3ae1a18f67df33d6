/*
 * Reads and writes the user's gender, birth year and region through PreferenceStore. Values are
 * persisted rather than held in the object, so any UserProfile instance sees the same data. The
 * setters ignore empty or invalid input, so a stored value can be replaced but never cleared
 * through them. The getters' defaults, "" and 0, are what buildOfferwallUrl checks before sending
 * each field.
 */
package com.zenvitec.buzzad.sdk;

public class UserProfile {
    /**
     * The setter does not restrict gender to these constants; any non-blank string is stored.
     */
    public static final String USER_GENDER_MALE = "M";
    public static final String USER_GENDER_FEMALE = "F";

    public String getGender() {
        return PreferenceStore.get("user_profile_gender", "");
    }

    public int getBirthYear() {
        return PreferenceStore.get("user_profile_birth_year", 0);
    }

    public String getRegion() {
        return PreferenceStore.get("user_profile_region", "");
    }

    /**
     * Null or whitespace-only input is ignored, so the earlier stored gender remains.
     */
    public void setGender(String gender) {
        if (gender == null) {
            return;
        }

        if (gender.trim().equals("")) {
            return;
        }

        PreferenceStore.put("user_profile_gender", gender);
    }

    /**
     * Zero or negative years are ignored, so a year can never be stored in a way that
     * buildOfferwallUrl would then skip.
     */
    public void setBirthYear(int birthYear) {
        if (birthYear <= 0) {
            return;
        }

        PreferenceStore.put("user_profile_birth_year", birthYear);
    }

    public void setRegion(String region) {
        if (region == null) {
            return;
        }

        if (region.trim().equals("")) {
            return;
        }

        PreferenceStore.put("user_profile_region", region);
    }
}
