/*
 * Downloads the signed-in user's notes from Bmob into the local DbNotes store, and counts them on
 * the server. Each fetched Note becomes a NoteInfo tagged with the user id and the Normal sync
 * state before one batch save. The callback then receives the fetched row count. Both methods read
 * the user id from CoreAppData without checking for a missing user.
 */
package com.lormelia.core.bmob.service;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.CountListener;
import cn.bmob.v3.listener.FindListener;

import com.dravovo.mdroid.MBaseConstants;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.model.NoteInfo;
import com.lormelia.core.remind.db.DbNotes;

import java.util.ArrayList;
import java.util.List;

public class ApiNote {

    /**
     * Fetches up to 500 of the user's notes and stores them locally. The callback gets the number
     * fetched, or -1 with the Bmob message on failure.
     */
    public static void getUserNoteList(final ApiDataCallback<Integer> back) {
        final int userId = CoreAppData.getMyUserInfo().getUserId();
        BmobQuery<Note> query = new BmobQuery<>();
        query.addWhereEqualTo("userId", userId);
        // Notes beyond the first 500 are neither stored nor counted in the result.
        query.setLimit(500);
        query.findObjects(new FindListener<Note>() {
            @Override
            public void done(List<Note> object, BmobException e) {
                if (e == null) {
                    List<NoteInfo> list = new ArrayList<>();
                    for (Note note : object) {
                        NoteInfo info = note.getNoteInfo();
                        info.setUserId(userId);
                        // Server rows are stored as SyncOpType.Normal, matching the state after a
                        // successful upload.
                        info.setSynType(MBaseConstants.SyncOpType.Normal.getType());
                        list.add(info);
                    }
                    // When nothing is fetched, DbNotes is left untouched and success is reported
                    // with 0.
                    if (list.size() > 0) {
                        DbNotes.saveList(list);
                    }
                    back.onSuccess(object.size());
                } else {
                    back.onError(-1, e.getMessage());
                }
            }
        });
    }

    /**
     * 获取用户笔记条数
     * @param back
     */
    public static void getUserNoteCount(final ApiDataCallback<Integer> back){
        int userId = CoreAppData.getMyUserInfo().getUserId();
        BmobQuery<Note> query = new BmobQuery<>();
        query.addWhereEqualTo("userId", userId);
        // Counts on the server without downloading any rows; the result is passed on unchanged.
        query.count(Note.class, new CountListener() {
            @Override
            public void done(Integer integer, BmobException e) {
                if (e == null) {
                    back.onSuccess(integer);
                } else {
                    // Uses the same fixed error code, -1, as the list method.
                    back.onError(-1, e.getMessage());
                }
            }
        });
    }
}
