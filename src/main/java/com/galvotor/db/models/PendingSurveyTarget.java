/*
 * Models pending survey targets. It defines a sort order (activation time, then display value) and
 * counts the targets whose survey is marked required.
 */
package com.galvotor.db.models;

import com.galvotor.db.AppConfig;
import com.galvotor.db.DbRowSet;
import com.galvotor.db.models.gen.BasePendingSurveyTarget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PendingSurveyTarget extends BasePendingSurveyTarget {
    public static final List<String> SORT_OPTIONS = new ArrayList<>();

    static {
        SORT_OPTIONS.add("UPPER(pending_survey_targets.activation_time) ASC, UPPER(pending_survey_targets.display_value) ASC");
    }

    /**
     * Queries for survey_required equal to "1", reads the count and releases the row set. Any
     * failure is printed and gives 0, so a result of zero can mean none or an error.
     */
    public static int requiredCount(AppConfig config) {
        int count = 0;

        try{
            Map<String,Object> params = new HashMap<>();
            params.put("survey_required", "1");

            DbRowSet result = findRowSetByParams(config, params);
            count = result.getCount();
            result.cleanup();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return count;
    }
}
