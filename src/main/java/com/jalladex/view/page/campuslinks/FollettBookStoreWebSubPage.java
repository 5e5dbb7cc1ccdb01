package com.jalladex.view.page.campuslinks;

import android.view.View;
import android.widget.LinearLayout;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.controller.REController;
import com.jalladex.controller.service.analytics.AppAction;
import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.controller.service.schedule.eventinfo.SchoolCourseInfo;
import com.jalladex.studentlifemobileapi.resource.CampusLink;
import com.jalladex.studentlifemobileapi.resource.FollettBookstore;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.SchoolCourse;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBackAsyncWrapper;
import com.jalladex.studentlifemobileapi.resource.subresource.SchoolCourseTime;
import com.jalladex.utils.Utils;
import com.jalladex.utils.tuple.Tuple2NN;
import com.jalladex.view.MainView;
import com.jalladex.view.uicomponents.uiblock.UIBWebBrowserNavControls;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Sub page that shows the bookstore for one term by posting the data returned for calendarId.
 * Instances are created only through attemptOpenFolletBookStore, after the user picks a term.
 */
public class FollettBookStoreWebSubPage extends AbstractSubPageWithWebView{
    
    private final int calendarId;
    
    private FollettBookStoreWebSubPage(MainView _mainView, int _calendarId){
        super(_mainView);

        calendarId = _calendarId;
    }
    
    /**
     * Set when an opening attempt starts and cleared by that attempt's finished runnable. While it
     * is set, further attempts return at once.
     */
    private static boolean isFolletOpeningInProgress = false;
    
    public static void attemptOpenFolletBookStore(final MainView _mainView ,final CampusLink _campusLink){
        final REController controller = _mainView.getController();
        
        if (controller.actionIsPromptForLoginIfNecessary()) return;
        
        // A cheap check without the lock comes first. The locked check below decides, so only one
        // caller can set the flag.
        if (isFolletOpeningInProgress) return;
        
        synchronized (FollettBookStoreWebSubPage.class) { // actual thread safe check
            if (isFolletOpeningInProgress) return;
            isFolletOpeningInProgress = true;
        }
        
        // The wait dialog appears only if the task takes longer than 300 ms. Every exit path of
        // the process must run the finished runnable, otherwise the flag stays set and the
        // bookstore can no longer be opened.
        controller.runTaskInBackgroundWithWaitDialog(new REController.BGTaskParams().setDelayBeforeDisplayingDialog(300).setTaskRunnable(new Runnable() {
            @Override public void run() {
                attemptOpenFolletBookStoreProcess(controller, _mainView, _campusLink, new Runnable() {
                    @Override public void run() {
                        isFolletOpeningInProgress = false;
                    }
                });
            }
        }));
    }
    
    /**
     * Runs on the background task thread because the fetch may wait on network requests. The term
     * choice is then shown on the UI thread. A failed fetch ends without any message.
     */
    private static void attemptOpenFolletBookStoreProcess(final REController _controller, final MainView _mainView, final CampusLink _campusLink, final Runnable _processFinishedRunnable){
        Tuple2NN<List<UserCalendar>, List<SchoolCourse>> termsAndCourses = fetchTermsAndCourses(_controller);
        if (termsAndCourses == null){
            _processFinishedRunnable.run();
            return;
        }
        
        final List<UserCalendar> filteredTermsList = getFilteredTerms(termsAndCourses);
        
        _controller.getMainActivity().runOnUiThread(new Runnable() {
            @Override public void run() {
                attemptOpenFolletBookStoreRun(_controller, _mainView, _campusLink, filteredTermsList, _processFinishedRunnable);
            }
        });
    }
    
    /**
     * Runs on the UI thread. An empty term list shows a toast instead of a dialog.
     */
    private static void attemptOpenFolletBookStoreRun(final REController _controller, final MainView _mainView, final CampusLink _campusLink, List<UserCalendar> _filteredTermsList, final Runnable _processFinishedRunnable){
        if (_filteredTermsList.isEmpty()){
            AndroidUtils.showShortToastMessage(_controller.getMainActivity(), R.string.bookstore_no_terms_error_message);
            _processFinishedRunnable.run();
            return;
        }
        
        AndroidUtils.REMultiChoiceDialogParams params = new AndroidUtils.REMultiChoiceDialogParams(_controller.getMainActivity(), 2);
        params.setTitle(R.string.select_term);
        
        for (final UserCalendar term : _filteredTermsList){
            params.addChoice(AppAction.ROW_SELECTION).setName(term.name).setAnalyticsExtraInt(term.id).setRunnable(new Runnable() {
                @Override public void run() {
                    // Each choice opens a new page for that term's id. The page is titled with the
                    // campus link name when a link was given.
                    _mainView.openPage(new FollettBookStoreWebSubPage(_mainView, term.id){
                        @Override protected String getTitleString() {
                            // overriding the title string in order to show the campus link name
                            if (_campusLink == null) return super.getTitleString();
                            return _campusLink.name;
                        }
                    });
                }
            });
        }
        
        AndroidUtils.showMultiChoiceDialog(params);
        
        // The flag is released 300 ms after the dialog is shown, not when a term is picked, so
        // repeated taps within that window are ignored.
        _controller.getMainView().getPagesContainer().postDelayed(new Runnable() {
            @Override public void run() {
                _processFinishedRunnable.run();
            }
        }, 300);
    }
    
    /**
     * @return null if failed
     */
    private static Tuple2NN<List<UserCalendar>, List<SchoolCourse>> fetchTermsAndCourses(REController _controller){
        // Local schedule data is used when it holds at least one term. Otherwise both lists come
        // from the backend.
        Tuple2NN<List<UserCalendar>, List<SchoolCourse>> localTermsAndCourses = fetchTermsAndCoursesLocal(_controller);
        
        if (localTermsAndCourses.get1().isEmpty()){
            return fetchTermsAndCoursesBackend(_controller);
        }else{
            return localTermsAndCourses;
        }
    }
    
    /**
     * @return null if failed
     */
    private static Tuple2NN<List<UserCalendar>, List<SchoolCourse>> fetchTermsAndCoursesBackend(REController _controller){
        // Both requests are sent before waiting on either, so they run concurrently.
        // waitAndGetResult then waits for each result on this thread.
        GetRequestCallBack<ResourcesListResource<UserCalendar>> allUserCalendarsCallBack = new GetRequestCallBackAsyncWrapper<>(new GetRequestCallBack<ResourcesListResource<UserCalendar>>());
        GetRequestCallBack<ResourcesListResource<SchoolCourse>> currentUserCoursesCallBack = new GetRequestCallBackAsyncWrapper<>(new GetRequestCallBack<ResourcesListResource<SchoolCourse>>());
        
        _controller.getWebserviceAPISubController().getAllUserCalendars(allUserCalendarsCallBack);
        _controller.getWebserviceAPISubController().getCurrentUserSchoolCourses(currentUserCoursesCallBack);
        
        ResourcesListResource<UserCalendar> termsResource   = allUserCalendarsCallBack.waitAndGetResult().get1();
        ResourcesListResource<SchoolCourse> coursesResource = currentUserCoursesCallBack.waitAndGetResult().get1();
        
        // If either request fails, the whole fetch fails and null is returned.
        if (termsResource != null && coursesResource != null) return new Tuple2NN<>(termsResource.resourcesList, coursesResource.resourcesList);
        return null;
    }
    
    /**
     * Never returns null. Terms are deduplicated by id, keeping the first one seen. Courses are
     * kept as listed. Null calendars and null courses are skipped.
     */
    private static Tuple2NN<List<UserCalendar>, List<SchoolCourse>> fetchTermsAndCoursesLocal(REController _controller){
        List<SchoolCourseInfo> allSchoolCourseInfos = _controller.getScheduleManager().getAllSchoolCourseInfosRun();
        Set<Integer>        addedTermsId    = new TreeSet<Integer>();
        List<UserCalendar>  terms           = new ArrayList<UserCalendar>();
        List<SchoolCourse>  courses         = new ArrayList<SchoolCourse>();
        
        for (SchoolCourseInfo courseInfo : allSchoolCourseInfos){
            UserCalendar  calendar = courseInfo.calendar;
            SchoolCourse  course   = courseInfo.course;
            
            if (calendar != null && !addedTermsId.contains(calendar.id)){
                terms.add(calendar);
                addedTermsId.add(calendar.id);
            }
            if (course != null){
                courses.add(course);
            }
        }
        
        return new Tuple2NN<>(terms, courses);
    }
    
    /**
     * Keeps each courses-type term once, and only if some course time references its id and it has
     * not expired. active_until is in seconds and -1 means no end: with now at 5000, a term ending
     * at 4999 is dropped and one ending at 5000 is kept. The result is sorted by ascending start.
     */
    private static ArrayList<UserCalendar> getFilteredTerms(Tuple2NN<List<UserCalendar>, List<SchoolCourse>> _termsAndCourses){
        List<UserCalendar>  termsList       = _termsAndCourses.get1();
        List<SchoolCourse>  coursesList     = _termsAndCourses.get2();
        
        Set<Integer> coursesTermIds = new TreeSet<Integer>();
        for(SchoolCourse course: coursesList){
            for(SchoolCourseTime time:course.time_info){
                coursesTermIds.add(time.calendar_id);
            }
        }
        
        ArrayList<UserCalendar> filteredTerms = new ArrayList<UserCalendar>();
        Set<Integer> addedFilteredTermIds = new TreeSet<Integer>();
        final long currentTimeInSeconds = System.currentTimeMillis()/1000;
        for(UserCalendar term: termsList){
            if (term != null &&
                    UserCalendar.isCoursesCalendar(term.type) &&
                    !addedFilteredTermIds.contains(term.id) &&
                    coursesTermIds.contains(term.id) &&
                    (term.active_until == -1 || term.active_until >= currentTimeInSeconds)){
                filteredTerms.add(term);
                addedFilteredTermIds.add(term.id);
                Collections.sort(filteredTerms, UserCalendar.ASCENDING_START_COMPARATOR);
            }
        }
        
        return filteredTerms;
    }
    
    private void initWithFolletBookStoreData(String _url, byte[] _postData) {
        webView.postUrl(_url, _postData);
    }
    
    @Override public AppContext getAnalyticsCurrentContext() { return AppContext.FOLLETT_BOOKSTORE; }
    @Override protected int     getLayoutID()                      { return R.layout.subpage_webapp; }
    @Override protected int     getTitleStringResId()              { return R.string.buy_books; }
    @Override protected int     getWebViewResId()                  { return R.id.subpage_webapp_webview; }
    
    @Override
    protected void initComponents(View _view) {
        super.initComponents(_view);
        
        LinearLayout webviewContainer = (LinearLayout)_view.findViewById(R.id.subpage_webapp_webview_container);
        
        UIBWebBrowserNavControls webBrowserNavControls = getBrowserNavControls();
        webBrowserNavControls.setBrowserButtonVisibleRun(false);
        webviewContainer.addView(webBrowserNavControls.getInflatedView(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }
    
    @Override
    protected void urlLoaded(String _url) {
        super.urlLoaded(_url);
        
        setWaitViewVisible(false);
    }

    @Override
    public void viewAdded() {
        super.viewAdded();
        
        controller.getWebserviceAPISubController().getFollettBookStore(calendarId, new GetRequestCallBack<FollettBookstore>() {
            @Override protected void requestResult(final FollettBookstore _resource, int _httpErrorCode, String _errorMessage) {
                if (_resource == null){
                    closeSubPageWithHttpErrorCode(_httpErrorCode);
                    return;
                }
                
                // A null byte array from the encoding step closes the page without an HTTP error
                // code.
                final byte[] postData = Utils.getUTF8StringBytes(_resource.post_data);
                if (postData == null){
                    closeSubPage();
                    return;
                }
                
                controller.getMainActivity().runOnUiThread(new Runnable() {
                    @Override public void run() {
                        initWithFolletBookStoreData(_resource.url, postData);
                    }
                });
            }
        });
    }
}
