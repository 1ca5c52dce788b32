/*
 * Gson deserializer that turns a JSON array of mixed items into one HomeRecommendEntity. It reads
 * each object's "form" field to pick the class the object is parsed into, and appends the result
 * to entity.list in array order. Objects whose form is missing, JSON null, empty or not one of
 * rank, store, article, goods or case are skipped, so the list can be shorter than the array. Only
 * the list is filled here.
 */
package com.prilavia.daoxila.entity.home;

import android.text.TextUtils;

import com.prilavia.daoxila.entity.common.WeddingCaseEntity;
import com.prilavia.daoxila.entity.common.WeddingGoodsEntity;
import com.prilavia.daoxila.entity.common.WeddingSellerEntity;
import com.prilavia.daoxila.entity.ranking.RankingEntity;
import com.prilavia.daoxila.v3.entity.GuideEntity;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class HomeJsonDeserializer implements JsonDeserializer<HomeRecommendEntity> {

    @Override
    public HomeRecommendEntity deserialize(JsonElement element, Type type, JsonDeserializationContext context)
            throws JsonParseException {
        // The top-level JSON must be an array, and each element must be an object; Gson's getAs
        // methods throw IllegalStateException otherwise.
        JsonArray jsonArray = element.getAsJsonArray();
        HomeRecommendEntity entity = new HomeRecommendEntity();
        // Items are parsed by a fresh Gson with no registered adapters, so custom deserializers on
        // the calling Gson do not apply to them.
        Gson gson = new Gson();
        for (JsonElement json : jsonArray) {
            JsonObject jsonObject = json.getAsJsonObject();
            if (jsonObject != null) {
                String form = null;
                // get returns Java null for an absent key and JsonNull for an explicit null; both
                // are checked before getAsString.
                if (jsonObject.get("form") != null && jsonObject.get("form") != JsonNull.INSTANCE)
                    form = jsonObject.get("form").getAsString();
                if (!TextUtils.isEmpty(form)) {
                    // Matching is exact and case-sensitive: for
                    // [{"form":"rank"},{"form":"video"},{"form":"store"}] the list becomes a
                    // RankingEntity followed by a WeddingSellerEntity.
                    if (form.equals("rank")) {
                        RankingEntity rank = gson.fromJson(jsonObject, RankingEntity.class);
                        entity.list.add(rank);

                    } else if (form.equals("store")) {
                        WeddingSellerEntity seller = gson.fromJson(jsonObject, WeddingSellerEntity.class);
                        entity.list.add(seller);

                    } else if (form.equals("article")) {
                        GuideEntity guide = gson.fromJson(jsonObject, GuideEntity.class);
                        entity.list.add(guide);

                    } else if (form.equals("goods")) {
                        WeddingGoodsEntity goods = gson.fromJson(jsonObject, WeddingGoodsEntity.class);
                        entity.list.add(goods);

                    } else if (form.equals("case")) {
                        WeddingCaseEntity zhuangxiusheji = gson.fromJson(jsonObject, WeddingCaseEntity.class);
                        entity.list.add(zhuangxiusheji);

                    }
                }
            }
        }
        return entity;
    }

}
