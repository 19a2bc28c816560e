package com.galvotor.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.galvotor.activities.ConferenceListActivity;
import com.galvotor.config.Config;
import com.galvotor.db.models.Conference;

/**
 * The intents that open the app's screens. Screens that this app does not hold open as links to
 * the current conference's site.
 */
public class Router {
    private final Context mContext;

    public Router(Context context) {
        mContext = context;
    }

    public Intent getHomeIntent() {
        return new Intent(mContext, ConferenceListActivity.class);
    }

    public void showLead(long id) {
        // Starts the screen at once, unlike the other methods, which return an intent.
        mContext.startActivity(getSiteIntent("/role/leads/" + id));
    }

    public Intent getLinkIntent(String url, String title) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Through getSiteIntent, the title is the current conference's name.
        intent.putExtra(Intent.EXTRA_TITLE, title);

        return intent;
    }

    public Intent getInboxIntent() {
        return getSiteIntent("/message");
    }

    public Intent getAttendeesIntent() {
        return getSiteIntent("/role/contacts");
    }

    public Intent getMeetingsIntent() {
        return getSiteIntent("/meeting");
    }

    /**
     * id is a local meeting id: minus the server's id.
     */
    public Intent getMeetingIntent(long id) {
        // Negating gives back the server id, e.g. local -42 opens /meeting/member/42.
        return getSiteIntent("/meeting/member/" + -id);
    }

    /**
     * The home screen stands in while no conference is current.
     */
    private Intent getSiteIntent(String path) {
        Conference conference = new Config(mContext).getConference();
        if (conference == null) return getHomeIntent();

        // The site is always reached over https at the conference's host.
        return getLinkIntent("https://" + conference.getHost() + path, conference.getName());
    }
}
