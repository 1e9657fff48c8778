/*
 * Loads the mood icon definitions from the rich_status.txt asset, parsed as a JSON array of
 * EmojiInfo with the app's shared Gson.
 */
package com.lormelia.core.module.status;

import com.google.gson.reflect.TypeToken;
import com.lormelia.core.CoreAppData;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class StatusUtils {

    /**
     * 获取心情图标集合
     */
    public static List<EmojiInfo> getMoodList() {
        // If the asset is empty or any exception is thrown, this empty list is what gets returned.
        List<EmojiInfo> list = new ArrayList<>();
        try {
            InputStreamReader is = new InputStreamReader(CoreAppData.getInstance().getResources().getAssets()
                    .open("rich_status.txt"), Charset.defaultCharset());
            BufferedReader reader = new BufferedReader(is);
            String line = "";
            String result = "";
            // Each line is trimmed and the lines are joined with no separator, so line breaks and
            // leading or trailing spaces are dropped before parsing.
            while ((line = reader.readLine()) != null)
                result += line.trim();
            reader.close();
            is.close();
            if (!"".equals(result)) {
                list = CoreAppData.getGson().fromJson(result, new TypeToken<List<EmojiInfo>>() {}.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}
