/*
 * For each conference from the API, builds an insert-or-replace of its conferences row, a delete
 * of its stored days, and one insert per entry in its days list. The list form joins these per
 * conference in input order, ready to run as one DbHelper.batchProcess transaction.
 */
package com.galvotor.db.readers;

import android.content.ContentValues;

import com.galvotor.api.dto.ConferenceDTO;
import com.galvotor.db.AppConfig;
import com.galvotor.db.DbOperation;
import com.galvotor.db.models.ConferenceDay;
import com.galvotor.db.models.gen.BaseConference;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns conferences from the API into the operations that store them and replace their days.
 */
public class ConferenceReader {
    private final AppConfig mConfig;

    public ConferenceReader(AppConfig config) {
        mConfig = config;
    }

    public List<DbOperation> parse(List<ConferenceDTO> conferences) {
        List<DbOperation> operations = new ArrayList<>();

        for (ConferenceDTO conference : conferences) operations.addAll(parse(conference));

        return operations;
    }

    public List<DbOperation> parse(ConferenceDTO conference) {
        List<DbOperation> operations = new ArrayList<>();
        ContentValues values = new ContentValues();

        // Keyed by the server id, so a conference that is already stored is overwritten.
        values.put(BaseConference.COL_ID, conference.id);
        values.put(BaseConference.COL_NAME, conference.name);
        values.put(BaseConference.COL_SUBDOMAIN, conference.subdomain);
        values.put(BaseConference.COL_HOST, conference.host);
        values.put(BaseConference.COL_START, conference.start);
        values.put(BaseConference.COL_TIMEZONE, conference.timezone);
        // preferences is stored as its toString text, which BaseConference returns from
        // getPreferencesJson; a null stays null.
        values.put(BaseConference.COL_PREFERENCES, conference.preferences == null ? null : conference.preferences.toString());
        values.put(BaseConference.COL_IS_PUBLIC, conference.isPublic);
        operations.add(DbOperation.newInsertOrReplace(BaseConference.TABLE_NAME, values));

        // The delete must come before the day inserts because day rows get new generated ids, so
        // without it each sync would add duplicates. For example, a conference with three days
        // yields five operations, and one with null days still clears its stored days.
        DbOperation delete = DbOperation.newDelete(ConferenceDay.TABLE_NAME);
        delete.setSelection(ConferenceDay.COL_CONFERENCE_ID + " = ?", conference.id);
        operations.add(delete);

        if (conference.days != null) {
            for (String day : conference.days) {
                ContentValues dayValues = new ContentValues();
                dayValues.put(ConferenceDay.COL_CONFERENCE_ID, conference.id);
                dayValues.put(ConferenceDay.COL_DAY, day);
                operations.add(DbOperation.newInsertOrReplace(ConferenceDay.TABLE_NAME, dayValues));
            }
        }

        return operations;
    }
}
