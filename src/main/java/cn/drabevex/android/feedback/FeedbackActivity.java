package cn.drabevex.android.feedback;

import cn.drabevex.easyandroid.EasyActivity;

/**
 * Placeholder so the food detail's feedback action compiles; issue 5 writes the feedback form here.
 */
public class FeedbackActivity extends EasyActivity {
}
