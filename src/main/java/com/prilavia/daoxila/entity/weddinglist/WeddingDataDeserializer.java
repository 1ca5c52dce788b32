/*
 * Lets Gson turn one JSON object into the SuperEntity subtype named by its form field: rank,
 * store, article, goods and case map to RankingEntity, WeddingSellerEntity, GuideEntity,
 * WeddingGoodsEntity and WeddingCaseEntity. A missing, JSON-null, empty or unknown form returns a
 * bare SuperEntity rather than failing.
 */
package com.prilavia.daoxila.entity.weddinglist;

import android.text.TextUtils;

import com.prilavia.daoxila.entity.common.WeddingCaseEntity;
import com.prilavia.daoxila.entity.common.WeddingGoodsEntity;
import com.prilavia.daoxila.entity.common.WeddingSellerEntity;
import com.prilavia.daoxila.entity.home.SuperEntity;
import com.prilavia.daoxila.entity.ranking.RankingEntity;
import com.prilavia.daoxila.v3.entity.GuideEntity;
import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class WeddingDataDeserializer implements JsonDeserializer<SuperEntity> {
    @Override
    public SuperEntity deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // Whatever type the API says it to be, map it to that.
        JsonObject obj = json.getAsJsonObject();
        SuperEntity superEntity = new SuperEntity();
        // A fresh Gson has none of this deserializer's registrations, so mapping the subtype
        // cannot recurse back into this method.
        Gson gson =new Gson();
        String form = null;
        // get returns Java null for an absent key and JsonNull for a null value; getAsString on
        // JsonNull would throw, so both cases are excluded.
        if (obj.get("form") != null && obj.get("form") != JsonNull.INSTANCE) {
            form = obj.get("form").getAsString();
        }
        if (!TextUtils.isEmpty(form)) {
            // Matching is exact and case-sensitive; for example, "Rank" keeps the default result.
            if (form.equals("rank")) {
                superEntity = gson.fromJson(obj, RankingEntity.class);
            } else if (form.equals("store")) {
                superEntity = gson.fromJson(obj, WeddingSellerEntity.class);
            } else if (form.equals("article")) {
                superEntity = gson.fromJson(obj, GuideEntity.class);
            } else if (form.equals("goods")) {

                superEntity = gson.fromJson(obj, WeddingGoodsEntity.class);
            } else if (form.equals("case")) {

                superEntity = gson.fromJson(obj, WeddingCaseEntity.class);
            }
        }
        return superEntity;
    }
}
