/*
 * Gives this installation a Device built from a registration id, and checks whether a stored
 * Device's id can still be used.
 */
package com.quavodex.gcm;

import android.content.Context;

import com.quavodex.commons.Commons;
import com.quavodex.exception.CustomException;
import com.quavodex.pojo.Device;
import com.google.android.gms.gcm.GoogleCloudMessaging;

public class GcmClient
{
    public String TAG = GcmClient.class.getName();
    private GoogleCloudMessaging gcm;
    private Context context;
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

	public GcmClient(Context context)
	{
        this.context = context;
	}

    /**
     * Asks for the id a second time if the first attempt returns an empty string, and throws
     * CustomException when the second attempt is empty as well.
     */
    public Device registiation() throws CustomException {
        String regid = getRegistrationId();
        if (regid.equals(""))
            regid = getRegistrationId();
        if(regid.equals(""))
            throw new CustomException("Brak połączenia z usługą Google Play.");
        return new Device(regid);
    }



    /**
     * Returns "" when the device has no id, or when its version code differs from
     * Commons.getAppVersion(context); only then is the stored id returned.
     */
    public String getRegistrationId(Device device)
    {
        if (device.getRegistrationId()==null||device.getRegistrationId().equals("")) {
            return "";
        }
        if (!device.getVersionCode().equals(Commons.getAppVersion(context))) {
            return "";
        }

        return device.getRegistrationId();
    }


    /**
     * Returns the same fixed id on every call, so registiation gets a non-empty value on its first
     * attempt.
     */
    public String getRegistrationId()
    {
        return "1234567890";
    }
}
