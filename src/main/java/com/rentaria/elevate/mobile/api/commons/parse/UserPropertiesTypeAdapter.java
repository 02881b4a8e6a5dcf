/*
 * Builds a single UserProperties from a JSON array of objects, whose keys are property names
 * mapped to values. read walks every object and switches on each key, sending the value either
 * straight to a setter or to a helper. Keys it does not know are skipped. All objects write into
 * the same instance, so a key that appears again later overwrites the earlier value. Many values
 * are strings that hold further JSON; the helpers parse these with a fresh JsonReader over the
 * string, using Gson mapping or a manual walk of the tokens. Only reading is supported.
 */
package com.rentaria.elevate.mobile.api.commons.parse;

import com.rentaria.elevate.mobile.api.commons.AerEndPoint;
import com.rentaria.elevate.mobile.api.commons.JsonUtils;
import com.rentaria.elevate.mobile.api.commons.entities.AppVersion;
import com.rentaria.elevate.mobile.api.commons.entities.HarmonicUrlMatching;
import com.rentaria.elevate.mobile.api.commons.entities.HomescreenLtvFolder;
import com.rentaria.elevate.mobile.api.commons.entities.PauseLiveTVBuffer;
import com.rentaria.elevate.mobile.api.commons.entities.RatingGrouping;
import com.rentaria.elevate.mobile.api.commons.entities.RestartPauseTime;
import com.rentaria.elevate.mobile.api.commons.entities.UserProperties;
import com.rentaria.elevate.mobile.core.Log;
import com.rentaria.elevate.mobile.core.utils.ApplicationUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds no instance state, only the static log tag, so separate calls to read share nothing but
 * that tag.
 */
public class UserPropertiesTypeAdapter extends TypeAdapter<UserProperties> {
    
    private static final String TAG = ApplicationUtils.getTag(UserPropertiesTypeAdapter.class);
    
    @Override
    public void write(JsonWriter out, UserProperties value) {
        // Serializing through this adapter always throws; only the read direction is supported.
        throw new UnsupportedOperationException("");
    }
    
    @Override
    public UserProperties read(JsonReader reader) throws IOException {
        
        // One instance collects the properties from every object in the array. It is returned even
        // when the array is empty, and then holds whatever defaults UserProperties sets itself.
        UserProperties userProperties = new UserProperties();
        
        // The payload must be a JSON array; any other top-level token makes beginArray throw out
        // of read.
        reader.beginArray();
        
        while (reader.hasNext()) {
            
            // Each element must be an object, and its keys are applied in turn to the shared
            // instance.
            reader.beginObject();
            
            while (reader.hasNext()) {
                String name = reader.nextName();
                
                switch (name) {
                    // The anp and ant variants of each brand key feed the same setter. If both
                    // appear, whichever comes later in the input wins.
                    case "rentaria.elevate.ott.ux.anp.brandCompanyLogoURL":
                    case "rentaria.elevate.ott.ux.ant.brandCompanyLogoURL": {
                        userProperties.setCompanyLogoURL(JsonUtils.readNullSafeString(reader));
                        break;
                    }
                    
                    case "rentaria.elevate.ott.ux.anp.brandHighlightColor":
                    case "rentaria.elevate.ott.ux.ant.brandHighlightColor": {
                        // A color may arrive as a bare hex string or as embedded JSON with a color
                        // field; parseColor returns a plain string in both cases.
                        userProperties.setHighlightColor(parseColor(reader));
                        break;
                    }
                    
                    case "rentaria.elevate.ott.ux.anp.brandHeaderColor":
                    case "rentaria.elevate.ott.ux.ant.brandHeaderColor": {
                        userProperties.setHeaderColor(parseColor(reader));
                        break;
                    }
                    
                    case "rentaria.elevate.ott.ux.ant.brandBackgroundColor":
                    case "rentaria.elevate.ott.ux.anp.brandBackgroundColor": {
                        userProperties.setBackgroundColor(parseColor(reader));
                        break;
                    }
                    
                    case "rentaria.elevate.ott.ux.anp.brandBackgroundPosterURL":
                    case "rentaria.elevate.ott.ux.ant.brandBackgroundPosterURL": {
                        userProperties.setBackgroundPosterURL(JsonUtils.readNullSafeString(reader));
                        break;
                    }
                    
                    // The value is a string holding a JSON object with the provider name and
                    // support phone numbers; the helper writes several setters from it.
                    case "rentaria.elevate.ott.ux.operatorContact": {
                        parseOperatorContact(reader, userProperties);
                        break;
                    }
                    
                    case "rentaria.elevate.ott.ux.anp.appVersion":
                    case "rentaria.elevate.ott.ux.ant.appVersion": {
                        parseAppVersion(reader, userProperties);
                        break;
                    }
                    
                    case "rentaria.elevate.ott.ux.homescreenLTVFolder": {
                        parseHomescreenLtvFolder(reader, userProperties);
                        break;
                    }
                    case "rentaria.elevate.ott.ux.parcon_group": {
                        parseParconGroups(reader, userProperties);
                        break;
                    }
                    case "rentaria.elevate.ott.LiveOffset": {
                        userProperties.setLiveOffset(JsonUtils.readNullSafeInt(reader));
                        break;
                    }
                    case "rentaria.elevate.ott.PLTVLiveOffset": {
                        userProperties.setPlTvLiveOffset(JsonUtils.readNullSafeInt(reader));
                        break;
                    }
                    case "rentaria.elevate.ott.PLTVHarmonicLiveOffset": {
                        userProperties.setPlTvHarmonicLiveOffset(JsonUtils.readNullSafeInt(reader));
                        break;
                    }
                    case "rentaria.elevate.ott.skaletor.url": {
                        userProperties.setSkaletorUrl(JsonUtils.readNullSafeString(reader));
                        break;
                    }
                    case "rentaria.elevate.ott.ndvr.url": {
                        userProperties.setNdvrUrl(JsonUtils.readNullSafeString(reader));
                        break;
                    }
                    case "rentaria.elevate.ott.muss.url": {
                        userProperties.setMussUrl(JsonUtils.readNullSafeString(reader));
                        break;
                    }
                    case "rentaria.elevate.ott.pauseLiveTVBuffer": {
                        parsePauseLiveTVBuffer(reader, userProperties);
                        break;
                    }
                    case "rentaria.elevate.ott.entitlement.readInterval": {
                        userProperties.setReadInterval(JsonUtils.readNullSafeInt(reader));
                        break;
                    }
                    case "rentaria.elevate.ott.entitlement.maxReadInterval": {
                        userProperties.setMaxReadInterval(JsonUtils.readNullSafeInt(reader));
                        break;
                    }
                    case "rentaria.elevate.ott.aer.endpoint": {
                        parseAerEndPoint(reader, userProperties);
                        break;
                    }
                    case "rentaria.elevate.ott.bpkKeepaliveIntervalSec": {
                        userProperties.setBpkKeepaliveIntervalSec(JsonUtils.readNullSafeInt(reader));
                        break;
                    }
                    case "rentaria.elevate.ott.MaxEPGHistoryMinutes": {
                        userProperties.setMaxEPGHistoryMinutes(JsonUtils.readNullSafeInt(reader));
                        break;
                    }
                    case "rentaria.elevate.ott.MaxEPGFutureMinutes": {
                        userProperties.setMaxEPGFutureMinutes(JsonUtils.readNullSafeInt(reader));
                        break;
                    }
                    case "rentaria.elevate.ott.enableVODTrickplayRestrictions": {
                        userProperties.setEnableVodTrickplayRestrictions(JsonUtils.readTypeSafeBoolean(reader));
                        break;
                    }
                    case "rentaria.elevate.ott.enableServerSideTSTVPlayURL": {
                        userProperties.setEnableServerSideTSTVPlayURL(JsonUtils.readTypeSafeBoolean(reader));
                        break;
                    }
                    case "rentaria.elevate.ott.drm.licenseAcquisition": {
                        // The license URL may be a plain string or embedded JSON with a url field;
                        // parseUrl returns whichever applies.
                        userProperties.setLicenseUrl(parseUrl(reader));
                        break;
                    }
                    case "rentaria.elevate.ott.max.cpl.retry": {
                        // This is read as a nullable Integer so that a null value leaves the
                        // current retry count untouched instead of overwriting it.
                        Integer maxCplRetry = JsonUtils.readNullSafeInteger(reader);
                        if (maxCplRetry != null) {
                            userProperties.setMaxCplRetry(maxCplRetry);
                        }
                        break;
                    }
                    case "rentaria.elevate.ott.recentlyWatchedChannelsIntervalSecs": {
                        userProperties.setRecentlyWatchedChannelListIntervalSecs(JsonUtils.readNullSafeInt(reader, 60));
                        break;
                    }
                    case "rentaria.elevate.ott.restartPauseTime": {
                        // The restart pause time is embedded JSON, so it is mapped through Gson
                        // instead of being read as a scalar.
                        convertRestartPausedTime(reader, userProperties);
                        break;
                    }
                    case "rentaria.elevate.ott.harmonicUrlMatchingPattern": {
                        parseHarmonicUrlMatchingPattern(reader, userProperties);
                        break;
                    }
                    default: {
                        // Ignore
                        reader.skipValue();
                    }
                }
            }
            
            // Closing each object here leaves the reader at the next array element, or at the
            // array's end, for the outer hasNext check.
            reader.endObject();
        }
        
        reader.endArray();
        
        return userProperties;
    }

    /**
     * Maps a string holding a JSON object onto RestartPauseTime. An empty string returns early, so
     * any value set by an earlier object is kept.
     */
    private void convertRestartPausedTime(JsonReader reader, UserProperties userProperties) throws IOException {
        String jsonValue = JsonUtils.readNullSafeString(reader);
        if(jsonValue.isEmpty()) {
            return;
        }

        JsonReader nestedReader = new JsonReader(new StringReader(jsonValue));

        Gson gson = new Gson();
        // Only an object is mapped; any other token leaves the property unchanged. A
        // JsonSyntaxException from Gson is logged and swallowed, but an IOException from peek
        // still propagates to read.
        if (nestedReader.peek() == JsonToken.BEGIN_OBJECT) {
            try {
                userProperties.setRestartPauseTime(gson.fromJson(nestedReader, RestartPauseTime.class));
            } catch (JsonSyntaxException e) {
                Log.e(TAG,e);
            }
        }
    }

    /**
     * Unlike the other embedded-JSON helpers, this one always sets a list. An empty value, or a
     * value that is not an array, both produce an empty list and replace any earlier folders.
     */
    private void parseHomescreenLtvFolder(JsonReader reader, UserProperties userProperties) throws IOException {
        
        String jsonValue = JsonUtils.readNullSafeString(reader);
        if(jsonValue.isEmpty()) {
            userProperties.setHomescreenLtvFolders(new ArrayList<>());
            return;
        }
        
        List<HomescreenLtvFolder> folders = new ArrayList<>();
        JsonReader nestedReader = new JsonReader(new StringReader(jsonValue));
        if (nestedReader.peek() == JsonToken.BEGIN_ARRAY) {
            Gson gson = new Gson();

            // Gson maps each array element in turn, so '[{...},{...}]' yields two folders in input
            // order. A malformed element throws out of read, because nothing here catches it.
            nestedReader.beginArray();
            while(nestedReader.hasNext()) {
                folders.add(gson.fromJson(nestedReader, HomescreenLtvFolder.class));
            }
            nestedReader.endArray();
        }
        userProperties.setHomescreenLtvFolders(folders);
    }
    
    /**
     * Same pattern as convertRestartPausedTime: an empty value keeps the current app version, and
     * a value that is not an object is ignored.
     */
    private void parseAppVersion(JsonReader reader, UserProperties userProperties) throws IOException {
        
        String jsonValue = JsonUtils.readNullSafeString(reader);
        if(jsonValue.isEmpty()) {
            return;
        }
        
        JsonReader nestedReader = new JsonReader(new StringReader(jsonValue));
        
        Gson gson = new Gson();
        if (nestedReader.peek() == JsonToken.BEGIN_OBJECT) {
            try{
                userProperties.setAppVersion(gson.fromJson(nestedReader, AppVersion.class));
            }catch (JsonSyntaxException e) {
                // The syntax error is only logged, so a bad appVersion leaves the property
                // unchanged and parsing of the remaining keys continues.
                Log.e(TAG,e);
            }
        }
    }
    
    /**
     * Unlike parseAppVersion, this has no empty check, no type peek and no catch. Whatever Gson
     * returns is passed straight to the setter, and any exception reaches the caller of read.
     */
    private void parsePauseLiveTVBuffer(JsonReader reader, UserProperties userProperties) throws IOException {
        String jsonValue = JsonUtils.readNullSafeString(reader);

        JsonReader nestedReader = new JsonReader(new StringReader(jsonValue));
        Gson gson = new Gson();
        PauseLiveTVBuffer pauseLiveTVBuffer = gson.fromJson(nestedReader, PauseLiveTVBuffer.class);
        userProperties.setPauseLiveTVBuffer(pauseLiveTVBuffer);
    }

    /**
     * Follows the same unguarded pattern as parsePauseLiveTVBuffer: the Gson result goes directly
     * to the setter, and exceptions are not caught here.
     */
    private void parseHarmonicUrlMatchingPattern(JsonReader reader, UserProperties userProperties) throws IOException {
        String jsonValue = JsonUtils.readNullSafeString(reader);
        JsonReader nestedReader = new JsonReader(new StringReader(jsonValue));
        Gson gson = new Gson();
        HarmonicUrlMatching urlMatchingPattern = gson.fromJson(nestedReader,HarmonicUrlMatching.class);
        userProperties.setHarmonicUrlMatchingPattern(urlMatchingPattern);
    }

    /**
     * Walks the embedded operator-contact object by hand and reads only two fields: msoDisplayName
     * becomes the provider name, and activities feeds the support phone numbers.
     */
    private void parseOperatorContact(JsonReader reader, UserProperties userProperties) throws IOException {
        
        String jsonValue = JsonUtils.readNullSafeString(reader);
        
        if(jsonValue.isEmpty()) {
            return;
        }
        
        JsonReader nestedReader = new JsonReader(new StringReader(jsonValue));
        // Lenient mode lets the embedded text use loosely formatted JSON, such as unquoted names,
        // without failing.
        nestedReader.setLenient(true);
        
        // A value that is not an object is ignored, so the provider name and phone numbers keep
        // their previous values.
        if (nestedReader.peek() == JsonToken.BEGIN_OBJECT) {
            nestedReader.beginObject();
            
            while (nestedReader.hasNext()) {
                String name = nestedReader.nextName();
                switch (name) {
                    case "msoDisplayName": {
                        userProperties.setProviderName(JsonUtils.readNullSafeString(nestedReader));
                        break;
                    }
                    case "activities": {
                        // parseActivities reads from the nested reader and consumes the whole
                        // activities array before the next name is read.
                        parseActivities(nestedReader, userProperties);
                        break;
                    }
                    default: {
                        nestedReader.skipValue();
                        break;
                    }
                }
            }
            
            nestedReader.endObject();
        }
    }
    
    /**
     * Returns a color string for one of three input shapes. An empty value comes back empty. A
     * bare '#' value comes back unchanged. Otherwise the text is parsed as JSON.
     */
    private String parseColor(JsonReader reader) throws IOException {
        String jsonValue = JsonUtils.readNullSafeString(reader);
        
        if(jsonValue.isEmpty()) {
            return jsonValue;
        }
        
        if (jsonValue.startsWith("#")) {
            // A bare hex color is returned as it is.
            return jsonValue;
        }
        
        // Lenient parsing lets a plain word such as red peek as a string rather than fail. Since
        // that is not an object, the word is returned unchanged.
        JsonReader nestedReader = new JsonReader(new StringReader(jsonValue));
        nestedReader.setLenient(true);
        
        if (nestedReader.peek() == JsonToken.BEGIN_OBJECT) {
            nestedReader.beginObject();
            
            while (nestedReader.hasNext()) {
                String name = nestedReader.nextName();
                // For '{"color":"#112233","alpha":1}' the result is '#112233'. If color appears
                // more than once, the last one wins.
                if ("color".equals(name)) {
                    jsonValue = JsonUtils.readNullSafeString(nestedReader);
                } else {
                    nestedReader.skipValue();
                }
            }
            
            nestedReader.endObject();
        }
        
        // When the embedded object has no color field, the original text is returned as it was
        // read, for example '{"alpha":1}'.
        return jsonValue;
    }
    
    /**
     * Works like parseColor but looks for a url field and has no '#' shortcut. A plain string
     * comes back unchanged, and an object returns its url field.
     */
    private String parseUrl(JsonReader reader) throws IOException {
        String jsonValue = JsonUtils.readNullSafeString(reader);
        
        if(jsonValue.isEmpty()) {
            return jsonValue;
        }
        
        JsonReader nestedReader = new JsonReader(new StringReader(jsonValue));
        nestedReader.setLenient(true);
        
        if (nestedReader.peek() == JsonToken.BEGIN_OBJECT) {
            nestedReader.beginObject();
            
            while (nestedReader.hasNext()) {
                String name = nestedReader.nextName();
                if ("url".equals(name)) {
                    jsonValue = JsonUtils.readNullSafeString(nestedReader);
                } else {
                    nestedReader.skipValue();
                }
            }
            
            nestedReader.endObject();
        }
        
        return jsonValue;
    }
    
    /**
     * Reads an array of objects, each pairing an activity name with a methods list. Three activity
     * names map to three setters: channel_subscribe, tech_support and account_support. Any other
     * name sets nothing.
     */
    private void parseActivities(JsonReader reader, UserProperties userProperties) throws IOException {
        
        reader.beginArray();
        while (reader.hasNext()) {
            
            // Both values are reset for each object, so a number from one activity never carries
            // over to the next.
            String activityName = "";
            String phoneNumber = "";
            
            reader.beginObject();
            while (reader.hasNext()) {
                switch (reader.nextName()) {
                    case "methods": {
                        // The methods value must be an array, or parsePhoneNumber's beginArray
                        // throws.
                        phoneNumber = parsePhoneNumber(reader);
                        break;
                    }
                    case "activity": {
                        activityName = JsonUtils.readNullSafeString(reader);
                        break;
                    }
                    default: {
                        reader.skipValue();
                        break;
                    }
                }
                
                // Applied after every field, so the last seen phone number wins
                switch (activityName) {
                    case "channel_subscribe": {
                        userProperties.setPhoneNumberChannelSubscribe(phoneNumber);
                        break;
                    }
                    case "tech_support": {
                        userProperties.setPhoneNumberTechSupport(phoneNumber);
                        break;
                    }
                    case "account_support": {
                        userProperties.setAccountSupport(phoneNumber);
                        break;
                    }
                }
            }
            
            // Closing the object keeps the reader aligned for the next activity in the array.
            reader.endObject();
        }
        reader.endArray();
    }
    
    /**
     * Returns the phone field of the last method object that has one, or an empty string when none
     * does. For example, [{"type":"x"},{"phone":"A"},{"phone":"B"}] gives "B".
     */
    private String parsePhoneNumber(JsonReader reader) throws IOException {
        String phone = "";
        
        reader.beginArray();
        while (reader.hasNext()) {
            reader.beginObject();
            
            while (reader.hasNext()) {
                if (reader.nextName().equals("phone")) {
                    phone = JsonUtils.readNullSafeString(reader);
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
        }
        reader.endArray();
        
        return phone;
    }
    
    /**
     * Builds the parental-control rating groups from an embedded JSON array. Each object gives a
     * start index, an end index and a group name.
     */
    private void parseParconGroups(JsonReader reader, UserProperties userProperties) throws IOException
    {
       try{
           String jsonValue = JsonUtils.readNullSafeString(reader);
    
           List<RatingGrouping> ratingGroupList = new ArrayList<>();
           
           // An empty value returns before setParconGroups, so groups set by an earlier object are
           // kept.
           if(jsonValue.isEmpty())
           {
               return;
           }
    
           // This nested reader is not set lenient, unlike those in parseOperatorContact,
           // parseColor and parseUrl. The text must be a well-formed array, or an exception is
           // thrown here and caught below.
           JsonReader nestedReader = new JsonReader(new StringReader(jsonValue));
           nestedReader.beginArray();
           
           while(nestedReader.hasNext()) {
               nestedReader.beginObject();
    
               // The values -1 and null stand for fields missing from the object; the group is
               // still added with them.
               int groupStart = -1, groupEnd=-1;
               String groupName = null;
    
               while (nestedReader.hasNext()) {
                   String name = nestedReader.nextName();
                   switch (name) {
                       case "startRatingIndex":
                           groupStart = nestedReader.nextInt();
                           break;
                       case "endRatingIndex":
                           groupEnd = nestedReader.nextInt();
                           break;
                       case "groupName":
                           groupName = nestedReader.nextString();
                           break;
                       default:
                           // Unknown fields are logged as warnings and skipped, so extra
                           // parameters do not stop the group from being built.
                           Log.w(TAG, "parseParconGroups(): unknown parcon group parameter: " + name);
                           nestedReader.skipValue();
                           break;
                       
                   }
               }
    
               nestedReader.endObject();
               // For {"startRatingIndex":0,"endRatingIndex":3,"groupName":"Kids"} the result is
               // RatingGrouping(0, 3, "Kids").
               RatingGrouping rg = new RatingGrouping(groupStart, groupEnd, groupName);
               
               Log.d(TAG, "Adding rating group to list: " + rg.toString());
               
               ratingGroupList.add(rg);
           }
           
           nestedReader.endArray();
           
           // The list is set only after every group has parsed, so a failure partway through
           // discards the partial list and keeps the previous groups.
           userProperties.setParconGroups(ratingGroupList);
       }
       catch(Exception ex) {
          // Every exception is caught here, including an IOException from reading the outer value.
          // It is logged at debug level and not propagated.
          Log.d(TAG, "Invalid parcon group property", ex);
       }
    }
    
    /**
     * Maps an embedded JSON object onto AerEndPoint. Empty values and values that are not objects
     * are ignored, and syntax errors are logged and swallowed, as in parseAppVersion.
     */
    private void parseAerEndPoint(JsonReader reader, UserProperties userProperties) throws IOException {
        String jsonValue = JsonUtils.readNullSafeString(reader);

        if(jsonValue.isEmpty()) {
            return;
        }

        JsonReader nestedReader = new JsonReader(new StringReader(jsonValue));
        Gson gson = new Gson();
        if (nestedReader.peek() == JsonToken.BEGIN_OBJECT) {
            try {
                AerEndPoint aerEndPoint = gson.fromJson(nestedReader, AerEndPoint.class);
                userProperties.setAerEndPoint(aerEndPoint);
            } catch (JsonSyntaxException e) {
                Log.e(TAG,e);
            }
        }
    }
}
