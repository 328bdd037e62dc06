/*
 * Action data with type, description and images strings.
 */
package com.lannezo.robot.app.appbean.product;

import com.lannezo.robot.app.appbean.base.BaseActionData;

public class ProductFeedbackAction  extends BaseActionData {

    public String type;

    public String description;

    public String images;

    /**
     * Prints only the three fields declared here and leaves out the inherited BaseActionData
     * fields.
     */
    public String toString(){
        return "ProductFeedbackAction{type='"+ type +"', description='"+ description +"', images='"+ images +"'}";
    }

}
