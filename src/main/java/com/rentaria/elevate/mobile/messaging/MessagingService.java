/*
 * Turns push data messages into reload notices. onMessageReceived reads the message's key/value
 * map. For each of the three known keys present, it parses the value into a DataUpdateProperty and
 * passes it to the matching MessageHandler method. The handler is injected in onCreate, so it is
 * set before any message is delivered. One message with several keys gives several calls, in the
 * order entitlement, channel list, EPG. Keys outside the three are ignored.
 */
package com.rentaria.elevate.mobile.messaging;

import com.rentaria.elevate.mobile.App;
import com.rentaria.elevate.mobile.core.Log;
import com.rentaria.elevate.mobile.core.utils.ApplicationUtils;
import com.rentaria.elevate.mobile.messaging.model.DataUpdateProperty;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.Map;

import javax.inject.Inject;

/**
 * Receives the push messages of the account and service domain topics. Each data key names the
 * data that changed and holds its {@link DataUpdateProperty} as JSON, for example
 * {"channelList": "{\"timestamp\":1700000000000,\"updateWindow\":60}"}; the notices are handed to
 * {@link MessageHandler}, which reloads that data.
 */
public class MessagingService extends FirebaseMessagingService {

    private static final String TAG = ApplicationUtils.getTag(MessagingService.class);

    static final String KEY_ENTITLEMENT = "entitlement";
    static final String KEY_CHANNEL_LIST = "channelList";
    static final String KEY_EPG = "epg";

    @Inject
    MessageHandler mMessageHandler;

    /**
     * One Gson instance is reused for every parse instead of building one per message.
     */
    private final Gson mGson = new Gson();

    @Override
    public void onCreate() {
        super.onCreate();
        // Injection has to come after super.onCreate() and before any message, because
        // onMessageReceived uses mMessageHandler without a null check.
        App.get().getAppComponent().inject(this);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        Log.d(TAG, "onMessageReceived " + data);

        // The checks are independent rather than else-if, so a message carrying several keys
        // notifies the handler once for each.
        if (data.containsKey(KEY_ENTITLEMENT)) {
            mMessageHandler.onEntitlementMessage(parse(data.get(KEY_ENTITLEMENT)));
        }
        if (data.containsKey(KEY_CHANNEL_LIST)) {
            mMessageHandler.onChannelListMessage(parse(data.get(KEY_CHANNEL_LIST)));
        }
        if (data.containsKey(KEY_EPG)) {
            mMessageHandler.onEpgMessage(parse(data.get(KEY_EPG)));
        }
    }

    /**
     * Null for a value that is not such an object; the handler ignores a null notice.
     */
    private DataUpdateProperty parse(String json) {
        try {
            // Gson also returns null for a null input, so a key whose value is missing reaches the
            // handler as a null notice, just like an unreadable one.
            return mGson.fromJson(json, DataUpdateProperty.class);
        } catch (JsonSyntaxException e) {
            Log.e(TAG, "Unreadable data update " + json, e);
            return null;
        }
    }
}
