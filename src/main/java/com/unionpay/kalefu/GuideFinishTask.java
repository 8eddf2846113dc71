/*
 * Runnable that sends Guide's static callback through the engine synchronously with an empty
 * argument array.
 */
package com.unionpay.kalefu;

import com.midario.client.frame.ClientEngine;

final class GuideFinishTask implements Runnable
{
    final Guide guide;
    
    GuideFinishTask(final Guide guide) {
        super();
        this.guide = guide;
    }
    
    @Override
    public final void run() {
        ClientEngine.getInstance().sendRequestSync(Guide.callback, new Object[0]);
        // Cleared after sending, so a later run does not send the same callback again.
        Guide.callback = null;
    }
}
