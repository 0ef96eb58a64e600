/*
 * Steps through intro pages by changing SlidingSwitcherView's static page index. With pageCount 3,
 * clicks move the index 0→1 and scroll, then 1→2, which switches the label to finish and scrolls,
 * then 2→3, which ends the intro without scrolling.
 */
package cn.xt800;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class IntroduceActivity extends BaseActivity
{
    public static IntroduceActivity instance;
    public static Button nextButton;

    public void onBtnClick(View view)
    {
        SlidingSwitcherView.pageIndex = (1 + SlidingSwitcherView.pageIndex);

        if (SlidingSwitcherView.pageIndex == SlidingSwitcherView.pageCount - 1)
        {
            nextButton.setText(R.string.finish_tips);
        }
        else if (SlidingSwitcherView.pageIndex == SlidingSwitcherView.pageCount)
        {
            SlidingSwitcherView.finishIntro();
            return;
        }

        SlidingSwitcherView.scrollLeft();
        SlidingSwitcherView.updateDots();
    }

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.introduce_main);
        instance = this;
        nextButton = (Button)findViewById(R.id.next_help);

        // When the activity is reopened partway through, it returns to the first page and restores
        // the next label.
        if (SlidingSwitcherView.pageIndex > 0)
        {
            SlidingSwitcherView.pageIndex = 0;
            nextButton.setText(R.string.next_tips);
            SlidingSwitcherView.refreshCurrentPage();
            SlidingSwitcherView.updateDots();
        }
    }
}
