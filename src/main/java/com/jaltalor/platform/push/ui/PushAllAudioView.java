/*
 * Adds no behaviour of its own: it is a KnowledgeCardView under its own type name, and it can be
 * built only with a Context.
 */
package com.jaltalor.platform.push.ui;

import android.content.Context;

import com.jaltalor.platform.dynpage.view.knowledge.KnowledgeCardView;

/**
 * The tag card of the data and push modes' channel header (DataSdkProvider's and PushSdkProvider's
 * createPlaceholderView): the knowledge card, whose clicks go to the host's dispatcher like every
 * page of that mode.
 */
public class PushAllAudioView extends KnowledgeCardView {

    public PushAllAudioView(Context context) {
        super(context);
    }
}
