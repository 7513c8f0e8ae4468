/*
 * Component whose only work is attaching itself to the current activity when it is initialised.
 */
package com.classic.facebook;

import com.classic.common.ActivityBase;
import com.classic.common.Component;

public class FacebookComponent extends Component
{
    @Override
    public void init()
    {
        ActivityBase.getContext().attach(this);
    }
}
