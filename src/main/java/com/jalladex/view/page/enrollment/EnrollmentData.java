package com.jalladex.view.page.enrollment;

import android.widget.ArrayAdapter;

import com.jalladex.middlewareapi.MWAPIEnrollment;
import com.jalladex.middlewareapi.ThreadPool;
import com.jalladex.middlewareapi.resource.AcadCareers;
import com.jalladex.middlewareapi.resource.Campuses;
import com.jalladex.middlewareapi.resource.EnrollmentClass;
import com.jalladex.middlewareapi.resource.Institutions;
import com.jalladex.middlewareapi.resource.Terms;
import com.jalladex.studentlifemobileapi.resource.subresource.IntegrationConfigData;
import com.jalladex.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

import org.json.JSONObject;

/**
 * Process-wide singleton that caches middleware request futures. Most requests start once, per
 * term where keyed, and are reused until reset. Methods that dereference configData directly
 * require initInstance with a non-null config first.
 */
class EnrollmentData {

    private static EnrollmentData INSTANCE;

    IntegrationConfigData configData;
    JSONObject searchCriteria;

    /**
     * Set when a term's cached enrollments are dropped, so screens know to reload.
     */
    boolean isEnrollmentsUIRefreshRequired;

    EnrollmentClass selectedClass;
    EnrollmentClass selectedSwapFromClass;
    EnrollmentClass selectedSwapToClass;
    ArrayAdapter<Terms> termAdapter;
    private Map<String, Future<List<AcadCareers>>> futureTermAcadcareers;
    private Future<List<Campuses>> futureCampuses;
    private Map<String, Future<List<EnrollmentClass>>> futureTermEnrollments;
    private Future<List<Terms>> futureSearchTerms, futureAllTerms;
    private Future<Institutions> futureInstitutions;

    String url;
    Terms selectedTerm;

    private EnrollmentData() {

    }

    /**
     * Blocks on getCampuses. Entries with a blank description are skipped, and for duplicate
     * descriptions the first campus wins.
     */
    static Map<String, Campuses> buildCampusDescrMap() {
        List<Campuses> campusesList = EnrollmentData.getInstance().getCampuses();
        if (campusesList == null) {
            return new HashMap<>();
        }
        Map<String, Campuses> campusDescrMap = new HashMap<>();
        for (Campuses campuses : campusesList) {
            String campusDescr = campuses.CampusDescr;
            if (Utils.isTrimmedStringNullOrEmpty(campusDescr)) {
                continue;
            }
            if (!campusDescrMap.containsKey(campusDescr)) {
                campusDescrMap.put(campusDescr, campuses);
            }
        }
        return campusDescrMap;
    }

    /**
     * Never returns null; blocks on the cached request, and an absent, null or failed result gives
     * an empty list.
     */
    private List<EnrollmentClass> getEnrollments(String termNo) {
        if (futureTermEnrollments == null) {
            return new ArrayList<>();
        }
        Future<List<EnrollmentClass>> list = futureTermEnrollments.get(termNo);
        if (list == null) {
            return new ArrayList<>();
        }
        try {
            List<EnrollmentClass> enrollmentClassList = futureTermEnrollments.get(termNo).get();
            if (enrollmentClassList == null) {
                return new ArrayList<>();
            }
            return enrollmentClassList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    static EnrollmentData getInstance() {
        if (INSTANCE == null) {
            synchronized (EnrollmentData.class) {
                if (INSTANCE == null) {
                    INSTANCE = new EnrollmentData();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * url is only overwritten when the config has one; otherwise it keeps its previous value.
     */
    static void initInstance(IntegrationConfigData integrationConfigData) {
        EnrollmentData enrollmentData = getInstance();
        enrollmentData.configData = integrationConfigData;
        if (enrollmentData.configData != null && enrollmentData.configData.url != null) {
            enrollmentData.url = enrollmentData.configData.url;
        }
    }

    /**
     * Starts the request on first use, then blocks. Returns null when there is no config url or
     * the request failed. A failed future stays cached, so later calls for that term also return
     * null.
     */
    List<AcadCareers> getAcadCareers(String termNo) {
        if (futureTermAcadcareers == null) {
            futureTermAcadcareers = new HashMap<>();
        }
        if (futureTermAcadcareers.get(termNo) == null) {
            String url = configData == null ? null : configData.url;
            if (url == null) {
                return null;
            }
            futureTermAcadcareers.put(termNo, MWAPIEnrollment.callAcadCareers(url, termNo));
        }
        try {
            return futureTermAcadcareers.get(termNo).get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The institution is resolved first, blocking, because the campus request needs it. On failure
     * "" is passed instead.
     */
    List<Campuses> getCampuses() {
        if (futureCampuses == null) {
            String institution = getInstitution();
            String url = configData == null ? null : configData.url;
            if (url == null) {
                return null;
            }
            futureCampuses = MWAPIEnrollment.callCampusList(url, institution);
        }
        try {
            return futureCampuses.get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    List<EnrollmentClass> getEnrollments() {
        if (selectedTerm == null) {
            return new ArrayList<>();
        }
        return getEnrollments(selectedTerm);
    }

    List<EnrollmentClass> getEnrollments(Terms selectedTerm) {
        if (selectedTerm == null) {
            return new ArrayList<>();
        }
        return getEnrollments(selectedTerm.TermNo);
    }

    /**
     * Uses the url field set by initInstance, not configData.url. Returns "" on failure, and the
     * failed future stays cached.
     */
    String getInstitution() {
        if (futureInstitutions == null) {
            futureInstitutions = MWAPIEnrollment.callInstitutionDetails(url);
        }
        try {
            Institutions institutions = futureInstitutions.get();
            if (institutions != null) {
                return institutions.institution;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Starts nothing: returns an empty list until pullTerms has created the matching future.
     */
    List<Terms> getTerms(boolean getAllTerms) {
        Future<List<Terms>> future = getAllTerms ? futureAllTerms : futureSearchTerms;
        if (future == null) {
            return new ArrayList<>();
        }
        try {
            List<Terms> termsList = future.get();
            if (termsList == null) {
                return new ArrayList<>();
            }
            return termsList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * Starts the request without a callback so a later getAcadCareers for this term finds it
     * cached.
     */
    void prefetchAcadCareers(String termNo) {
        if (futureTermAcadcareers == null) {
            futureTermAcadcareers = new HashMap<>();
        }
        Future<List<AcadCareers>> listFuture = futureTermAcadcareers.get(termNo);
        if (listFuture == null) {
            String url = configData.url;
            if (url == null) {
                return;
            }
            listFuture = MWAPIEnrollment.callAcadCareers(url, termNo);
            futureTermAcadcareers.put(termNo, listFuture);
        }
        new AbstractEnrollmentSubPage.HandleListAsync<>(listFuture, null
        ).executeOnExecutor(ThreadPool.getExecutor());
    }

    void pullClassDetail(EnrollmentClass enrollmentClass, IAsyncCallback<List<EnrollmentClass>> delegate) {
        pullClassDetail(enrollmentClass, null, delegate);
    }

    /**
     * A non-null classNo overrides enrollmentClass.classNo. Results are not cached; each call
     * issues a new request.
     */
    void pullClassDetail(EnrollmentClass enrollmentClass, String classNo, IAsyncCallback<List<EnrollmentClass>> delegate) {
        String url = configData.url;
        if (url == null) {
            if (delegate != null) {
                delegate.onComplete(null);
            }
            return;
        }
        Future<List<EnrollmentClass>> classDetailList = MWAPIEnrollment.callClassesDetail(url,
                enrollmentClass.institution, enrollmentClass.termNo, classNo == null ? enrollmentClass.classNo : classNo, enrollmentClass.acadCareer);

        new AbstractEnrollmentSubPage.HandleListAsync<>(classDetailList, delegate
        ).executeOnExecutor(ThreadPool.getExecutor());
    }

    /**
     * Cached per term; the same future is handed out again until resetEnrollments drops it.
     */
    void pullEnrollments(String termNo, IAsyncCallback<List<EnrollmentClass>> delegate) {
        if (futureTermEnrollments == null) {
            futureTermEnrollments = new HashMap<>();
        }
        Future<List<EnrollmentClass>> listFuture = futureTermEnrollments.get(termNo);
        if (listFuture == null) {
            String url = configData.url;
            if (url == null) {
                if (delegate != null) {
                    delegate.onComplete(null);
                }
                return;
            }
            listFuture = MWAPIEnrollment.callCurrentEnrollments(url, termNo);
            futureTermEnrollments.put(termNo, listFuture);
        }
        new AbstractEnrollmentSubPage.HandleListAsync<>(listFuture, delegate
        ).executeOnExecutor(ThreadPool.getExecutor());
    }

    /**
     * Not cached: every call issues a new request.
     */
    void pullShoppingCart(String termNo, IAsyncCallback<List<EnrollmentClass>> delegate) {
        String url = configData.url;
        if (url == null) {
            if (delegate != null) {
                delegate.onComplete(null);
            }
            return;
        }
        new AbstractEnrollmentSubPage.HandleListAsync<>(MWAPIEnrollment.callShoppingCartList(url, termNo), delegate
        ).executeOnExecutor(ThreadPool.getExecutor());
    }

    /**
     * All-terms and search-terms results are cached separately, so each flag value fetches once.
     */
    void pullTerms(IAsyncCallback<List<Terms>> delegate, boolean getAllTerms) {
        AbstractEnrollmentSubPage.HandleListAsync<Terms> async;
        if (getAllTerms) {
            if (futureAllTerms == null) {
                String url = configData.url;
                if (url == null) {
                    if (delegate != null) {
                        delegate.onComplete(null);
                    }
                    return;
                }
                futureAllTerms = MWAPIEnrollment.callTerms(url, true);
            }
            async = new AbstractEnrollmentSubPage.HandleListAsync<>(futureAllTerms, delegate);
        } else {
            if (futureSearchTerms == null) {
                String url = configData.url;
                if (url == null) {
                    if (delegate != null) {
                        delegate.onComplete(null);
                    }
                    return;
                }
                futureSearchTerms = MWAPIEnrollment.callTerms(url, false);
            }
            async = new AbstractEnrollmentSubPage.HandleListAsync<>(futureSearchTerms, delegate);
        }
        async.executeOnExecutor(ThreadPool.getExecutor());
    }

    /**
     * Only clears the static reference. Holders of the old instance keep its state, and the next
     * getInstance starts with empty caches.
     */
    void reset() {
        INSTANCE = null;
    }

    void resetEnrollments() {
        if (selectedTerm == null) {
            return;
        }
        resetEnrollments(selectedTerm.TermNo);
    }

    void resetEnrollments(String termNo) {
        if (futureTermEnrollments == null) {
            return;
        }
        // The next pullEnrollments for this term refetches. Until then getEnrollments returns an
        // empty list for it.
        futureTermEnrollments.remove(termNo);
        isEnrollmentsUIRefreshRequired = true;
    }

}
