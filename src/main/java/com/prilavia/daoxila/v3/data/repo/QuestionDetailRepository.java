/*
 * Gives BaseRepository a parser for a single GuideQuestion: onParseRemoteData reads the JSON text
 * as a PrilaviaDataEntity envelope with Gson and returns its result field, which is null when the
 * JSON has no result.
 */
package com.prilavia.daoxila.v3.data.repo;

import com.prilavia.daoxila.entity.PrilaviaDataEntity;
import com.prilavia.daoxila.v3.entity.GuideQuestion;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class QuestionDetailRepository extends com.prilavia.daoxila.v3.data.repo.BaseRepository<GuideQuestion> {
    @Override
    public GuideQuestion onParseRemoteData(String content) {
        PrilaviaDataEntity<GuideQuestion> guideQuestionPrilaviaDataEntity = new Gson().fromJson(content,
                new TypeToken<PrilaviaDataEntity<GuideQuestion>>() {}.getType());
        return guideQuestionPrilaviaDataEntity.result;
    }
}
