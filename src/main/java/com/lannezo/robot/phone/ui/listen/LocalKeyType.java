/*
 * String keys for the six local player kinds, matched exactly by LocalPlayerFactory.
 */
package com.lannezo.robot.phone.ui.listen;

public interface LocalKeyType {

    String Chinese="LannezoChinese";
    String English="LannezoEnglish";
    String Morning ="LannezoMorning";
    String Night="LannezoNgiht";
    String Songs="LannezoSongs";
    String Story ="LannezoStory";
}
