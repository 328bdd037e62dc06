/*
 * Builds a new fragment for one of the six LocalKeyType keys.
 */
package com.lannezo.robot.phone.ui.listen;

public class LocalPlayerFactory {


    public static BaseLocalPlayerFragment getFragment(String localkey){

        // A null key throws NullPointerException from the string switch; any other unlisted key
        // reaches the IllegalArgumentException below.
        switch (localkey){
        case LocalKeyType.Chinese:
            return new ChineseFragment();
        case LocalKeyType.English:
            return new EnglishFragment();
        case LocalKeyType.Night:
            return new NightFragment();
        case LocalKeyType.Morning:
            return new MorningFragment();
        case LocalKeyType.Story:
            return new StoryFragment();
        case LocalKeyType.Songs:
            return new SongsFragment();


        }
        throw new IllegalArgumentException("没有这个类型的本地播放功能");
    }
}
