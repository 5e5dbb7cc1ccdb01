package com.jalladex.view.page.students;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.view.uicomponents.REListSectionHeader;
import com.jalladex.androidutils.view.uicomponents.listview.REPagedLVAdapter;
import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.SchoolCourse;
import com.jalladex.studentlifemobileapi.resource.SchoolTerm;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.subresource.SchoolCourseExtraInfo;
import com.jalladex.utils.Callback;
import com.jalladex.utils.Utils;
import com.jalladex.view.MainView;
import com.jalladex.view.page.AbstractSubPage;
import com.jalladex.view.uicomponents.AbstractREViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists grades grouped by school term. Each term gives a header row with its name, then one row
 * per course result in that term, then a GPA summary row.
 */
public class MyGradesSubPage extends AbstractSubPage {
    public MyGradesSubPage(MainView _mainView) {
        super(_mainView);
    }

    @Override
    public AppContext getAnalyticsCurrentContext() {
        return AppContext.MY_GRADES;
    }

    @Override
    protected int getTitleStringResId() {
        return R.string.my_grades;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.subpage_my_grades;
    }


    private REPagedLVAdapter<Object> mainListAdapter;

    @Override
    protected void initComponents(View _view) {

        ListView mainListView = (ListView) findViewById(R.id.subpage_my_grades_listview);

        // Items are of mixed types (term name String, TermGradeItem, TermGradeSummary), so the
        // adapter is typed on Object.
        mainListAdapter = new REPagedLVAdapter<Object>(controller.getMainActivity(), mainListView){
            @Override protected void refreshQuery(
                    final int _start, final int _end, Runnable _preRunnable, Runnable _postRunnable) {

                // The whole list is rebuilt on every query, whatever the range. _start and _end
                // are only passed through to queryResult with the full result.
                getGradesInformation(new Callback<List<Object>>() {
                    @Override
                    public void result(List<Object> _result) {
                        queryResult(_start, _end, _preRunnable, _postRunnable, _result);
                    }
                });
            }
            @Override protected boolean ollIsEnabled(int position) { return false; }
            // Anything that is neither a grade item nor a summary is a term name and becomes a
            // title. This mapping must agree with createView and with getViewTypeCount.
            @Override public int getItemViewType (int position) {
                Object item = getItem(position);
                if (item instanceof TermGradeItem) {
                    return ITEM_TYPE_GRADE_ITEM;
                }else if (item instanceof TermGradeSummary) {
                    return ITEM_TYPE_GRADE_SUMMARY;
                }
                return ITEM_TYPE_TITLE;
            }
            @Override public int getViewTypeCount() { return 3; }
            @Override protected int getObjectId(Object _item) { return 0;/*unneeded*/ }
            // Equal items are all kept, so two identical course rows in one term both show.
            @Override protected boolean isDuplicateObject(Object _object) { return false; }
            // Integer.MAX_VALUE puts no cap on the number of items refreshMostRecent asks for, so
            // the whole list is reloaded.
            @Override protected int getListRefreshMostRecentItemCount() { return Integer.MAX_VALUE; }
            // The branch order must match getItemViewType. ListView hands back a recycled _oldV
            // only from the same view type, and the header path casts it to REListSectionHeader.
            @Override protected View createView(int position, Object _item, ViewGroup _parent, View _oldV) {
                if (_item instanceof TermGradeItem) {
                    return TermGradeItemViewHolder.getViewHolder(controller.getMainView(), _parent, _oldV, (TermGradeItem)_item).rootView;
                }else if (_item instanceof TermGradeSummary) {
                    return TermGradeSummaryViewHolder.getViewHolder(controller.getMainView(), _parent, _oldV, (TermGradeSummary)_item).rootView;
                }
                return getListViewItemHeader(position, _oldV, _item);
            }
            @Override
            protected View getEmptyStateFooterView() {
                View v = createFooterView(controller.getMainActivity(), R.drawable.ic_grades_empty,
                        controller.getMainActivity().getString(R.string.grades_information_not_available), null, null);

                // Clears the footer's background so the page background shows behind the empty
                // state.
                AndroidUtils.setBackgroundDrawable(v, null);
                return v;
            }

            // View types must stay in the range 0 to getViewTypeCount() - 1. A new type needs a
            // new value and a higher count.
            private static final int ITEM_TYPE_TITLE = 0;
            private static final int ITEM_TYPE_GRADE_ITEM = 1;
            private static final int ITEM_TYPE_GRADE_SUMMARY = 2;
        };
        mainListView.setAdapter(mainListAdapter);
    }

    /**
     * Reuses _oldV when given. That is sound only because title rows share one view type.
     */
    private View getListViewItemHeader(int _position, View _oldV, Object _object) {
        REListSectionHeader lv;
        if (_oldV == null) {
            lv = new REListSectionHeader(controller.getMainActivity());
        } else {
            lv = (REListSectionHeader)_oldV;
        }
        lv.setText(_object.toString());
        lv.setTextAllCaps(true);
        // The first header has no top separator, so the list does not open with a line.
        lv.setTopSeparatorVisible(_position != 0);
        lv.setBottomSeparatorVisible(true);
        return lv;
    }

    @Override
    public void refreshUI() {
        mainListAdapter.refreshMostRecent();
    }

    @Override
    public void viewAdded() {
        super.viewAdded();

        // Reloads the grades each time the page is added.
        refreshUI();
    }

    /**
     * Requests courses first, then terms. If either list comes back null, the callback gets null.
     * On success the list is built and delivered on the UI thread.
     */
    private void getGradesInformation(final Callback<List<Object>> _gradesInfoCallback) {
        controller.getWebserviceAPISubController().getCurrentUserSchoolCourses(new GetRequestCallBack<ResourcesListResource<SchoolCourse>>() {

            @Override protected void requestResult(final ResourcesListResource<SchoolCourse> schoolCoursesList) {
                if (schoolCoursesList == null){
                    _gradesInfoCallback.result(null);
                    return;
                }

                controller.getWebserviceAPISubController().getSchoolTerms(new GetRequestCallBack<ResourcesListResource<SchoolTerm>>() {
                    @Override protected void requestResult(final ResourcesListResource<SchoolTerm> _schoolTermsList) {
                        if (_schoolTermsList == null) {
                            _gradesInfoCallback.result(null);
                            return;
                        }

                        controller.getMainActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                ArrayList<Object> gradesInformationList = createGradesInformationList(
                                        schoolCoursesList.resourcesList, _schoolTermsList.resourcesList);
                                _gradesInfoCallback.result(gradesInformationList);
                            }
                        });
                    }
                });
            }
        });

    }

    /**
     * Output follows the term order. Example: terms A (id 1) and B (id 2), and course X with extra
     * info for terms 1 and 2, give [A, X, summary A, B, X, summary B]. A term with no matching
     * course still gets its header and summary. The cost is terms × courses × extra info entries.
     */
    private ArrayList<Object> createGradesInformationList(List<SchoolCourse> schoolCoursesList, List<SchoolTerm> schoolTermsList) {

        ArrayList<Object> gradesInformationList = new ArrayList<>();
        for (SchoolTerm schoolTerm : schoolTermsList) {
            gradesInformationList.add(schoolTerm.name);

            for (SchoolCourse schoolCourse : schoolCoursesList) {
                for (SchoolCourseExtraInfo courseExtraInfo : schoolCourse.extra_info) {
                    if (schoolTerm.id == courseExtraInfo.school_term_id) {
                        gradesInformationList.add(new TermGradeItem(schoolCourse.course_code,        schoolCourse.course_name,
                                                                    courseExtraInfo.grading_mode_str,courseExtraInfo.final_grade));
                    }
                }
            }
            gradesInformationList.add(new TermGradeSummary(schoolTerm.gpa, schoolTerm.cgpa));
        }
        return gradesInformationList;
    }

    /**
     * Row data for one course in one term. title holds the course code and description the course
     * name.
     */
    private static final class TermGradeItem{
        final String title,
                description,
                gradingMode,
                gradeString;

        TermGradeItem(String title, String description, String gradingMode, String gradeString) {
            this.title = title;
            this.description = description;
            this.gradingMode = gradingMode;
            this.gradeString = gradeString;
        }
    }

    /**
     * GPA values are kept as the strings received and shown without formatting.
     */
    private static final class TermGradeSummary{
        final String termGPA, cumulativeGPA;

        TermGradeSummary(String termGPA, String cumulativeGPA) {
            this.termGPA = termGPA;
            this.cumulativeGPA = cumulativeGPA;
        }
    }

    /**
     * The field initializers read rootView. They run only after the super constructor returns, so
     * rootView must be set there.
     */
    private static final class TermGradeSummaryViewHolder extends AbstractREViewHolder<TermGradeSummary> {
        private final TextView
                termGPATextView = (TextView) rootView.findViewById(R.id.component_term_grade_summary_row_view_term_gpa_textview),
                cumulativeGPATextView = (TextView) rootView.findViewById(R.id.component_term_grade_summary_row_view_cumulative_gpa_textview);

        TermGradeSummaryViewHolder(MainView _mainView, ViewGroup _parent) {
            super(_mainView, _parent);
        }

        static TermGradeSummaryViewHolder getViewHolder(MainView _mainView, ViewGroup _parent, View _v, TermGradeSummary _obj) {
            return AbstractREViewHolder.getViewHolder(TermGradeSummaryViewHolder.class, _mainView, _parent, _v, _obj);
        }

        @Override protected int getLayoutResId() {
            return R.layout.component_term_grade_summary_row_view;
        }

        @Override protected void setViewHolderContent(TermGradeSummary _obj) {
            termGPATextView.setText(_obj.termGPA);
            cumulativeGPATextView.setText(_obj.cumulativeGPA);
        }
    }

    /**
     * As with the summary holder, the TextView lookups depend on rootView being set by the super
     * constructor.
     */
    private final static class TermGradeItemViewHolder extends AbstractREViewHolder<TermGradeItem>{
        private final TextView
                titleTextView = (TextView) rootView.findViewById(R.id.component_term_grade_item_row_view_title_textview),
                descriptionTextView = (TextView) rootView.findViewById(R.id.component_term_grade_item_row_view_description_textview),
                gradingModeTextView = (TextView) rootView.findViewById(R.id.component_term_grade_item_row_view_grading_mode_textview),
                gradeTextView = (TextView) rootView.findViewById(R.id.component_term_grade_item_row_view_grade_textview);

        TermGradeItemViewHolder(MainView _mainView, ViewGroup _parent) {
            super(_mainView, _parent);
        }

        static TermGradeItemViewHolder getViewHolder(MainView _mainView, ViewGroup _parent, View _v, TermGradeItem _obj) {
            return AbstractREViewHolder.getViewHolder(TermGradeItemViewHolder.class, _mainView, _parent, _v, _obj);
        }

        @Override protected int getLayoutResId() {
            return R.layout.component_term_grade_item_row_view;
        }

        @Override protected void setViewHolderContent(TermGradeItem _obj) {
            titleTextView.setText(_obj.title);
            descriptionTextView.setText(_obj.description);

            String gradingModeString = mainView.getController().getMainActivity().getString(R.string.grading_mode_x, _obj.gradingMode);
            // Both visibilities are set because row views are recycled. A hidden view would
            // otherwise stay hidden for the next item.
            if (Utils.isStringNullOrEmpty(gradingModeString)) {
                gradingModeTextView.setVisibility(View.GONE);
            } else {
                gradingModeTextView.setVisibility(View.VISIBLE);
                gradingModeTextView.setText(gradingModeString);
            }

            gradeTextView.setText(_obj.gradeString);
        }
    }

}
