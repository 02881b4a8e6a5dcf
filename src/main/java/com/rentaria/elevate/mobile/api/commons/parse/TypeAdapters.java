package com.rentaria.elevate.mobile.api.commons.parse;

import com.rentaria.elevate.mobile.api.commons.BaseResponse;
import com.rentaria.elevate.mobile.api.commons.entities.ChannelEventsMap;
import com.rentaria.elevate.mobile.api.commons.entities.Rating;
import com.rentaria.elevate.mobile.api.commons.entities.UserProperties;
import com.google.gson.GsonBuilder;

/**
 * Centralises all deserializers registration
 */
public class TypeAdapters {

    /**
     * Registers the adapters on the given builder and returns that same builder, so the caller
     * still has to call create to get a Gson instance.
     */
    public static GsonBuilder registerTypeAdapters(GsonBuilder builder){

        // registerTypeAdapter matches the exact class, so these adapters are not applied to
        // subclasses of the registered types.
        builder
                .registerTypeAdapter(BaseResponse.class, new BaseResponseTypeAdapter())
                                    .registerTypeAdapter(ChannelEventsMap.class, new ChannelEventsMapTypeAdapter())
                                    .registerTypeAdapter(Rating.class, new RatingTypeAdapter())
                                    .registerTypeAdapter(UserProperties.class, new UserPropertiesTypeAdapter());

        return builder;
    }
}
