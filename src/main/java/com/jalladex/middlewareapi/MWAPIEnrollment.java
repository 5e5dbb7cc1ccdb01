package com.jalladex.middlewareapi;

import com.jalladex.logs.RELogsManager;
import com.jalladex.logs.RELogsManager.LogCategory;
import com.jalladex.middlewareapi.MWAPIBridge.Response;
import com.jalladex.middlewareapi.resource.AcadCareers;
import com.jalladex.middlewareapi.resource.Campuses;
import com.jalladex.middlewareapi.resource.ClassPlanner;
import com.jalladex.middlewareapi.resource.ClassSubjects;
import com.jalladex.middlewareapi.resource.EnrollStatus;
import com.jalladex.middlewareapi.resource.EnrollmentClass;
import com.jalladex.middlewareapi.resource.EnrollmentClass.MetaData;
import com.jalladex.middlewareapi.resource.Institutions;
import com.jalladex.middlewareapi.resource.InstructionModes;
import com.jalladex.middlewareapi.resource.Terms;
import com.jalladex.utils.Utils;
import com.jalladex.utils.tuple.Tuple2NN;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import org.json.JSONException;
import org.json.JSONObject;

public class MWAPIEnrollment {

	public static Future<List<AcadCareers>> callAcadCareers(final String _url, final String _term) {
		ThreadPool<List<AcadCareers>> threadPool = new ThreadPool<>();
		return threadPool.schedule(new Callable<List<AcadCareers>>() {
			@Override
			public List<AcadCareers> call() {
				// Every failure path returns this list, so callers get an empty list rather than
				// null when the call or parse fails.
				List<AcadCareers> l = new ArrayList<>();
				// The term is appended without urlEncode, unlike the path parameters in the other
				// calls.
				String url = _url + "/acadcareers?term="+_term;
				Response r = new MWAPIBridge.Builder().url(url).credentials(MWAPICredentials.getInstance()).build();
				if (r.data != null) {
					try {
						List<AcadCareers> a = AcadCareers.parse(new JSONObject(new String(r.data, Charset.forName("UTF-8"))));
						if (a != null)
							l.addAll(a);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					RELogsManager.logPrintln(LogCategory.WS_API_CALLS, "Timed out waiting for a response from the network: "+_url);
				}
				return l;
			}
		});
	}

	public static Future<List<Campuses>> callCampusList(final String _url, final String _institution) {
		ThreadPool<List<Campuses>> threadPool = new ThreadPool<>();
		return threadPool.schedule(new Callable<List<Campuses>>() {
			@Override
			public List<Campuses> call() {
				// Stays null when no data arrives or parsing fails, so callers must handle null
				// here, unlike callAcadCareers.
				List<Campuses> l = null;
				String url = _url + "/campusList/" + urlEncode(_institution);
				Response r = new MWAPIBridge.Builder().url(url).credentials(MWAPICredentials.getInstance()).build();
				if (r.data != null) {
					try {
						l = Campuses.parse(new JSONObject(new String(r.data, Charset.forName("UTF-8"))));
						
						if (l != null)
							Collections.sort(l, new Comparator<Campuses>() {
								@Override
								public int compare(Campuses o1, Campuses o2) {
									// A null description sorts as "0000", which
									// compareToIgnoreCase places before descriptions that start
									// with a letter.
									String s1 = o1.CampusDescr == null ? "0000" : o1.CampusDescr;
									String s2 = o2.CampusDescr == null ? "0000" : o2.CampusDescr;
									return s1.compareToIgnoreCase(s2);
								}
							});
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					RELogsManager.logPrintln(LogCategory.WS_API_CALLS, "Timed out waiting for a response from the network: "+url);
				}
				return l;
			}
		});
	}

	public static Future<List<EnrollmentClass>> callClassesDetail(final String _url, final String _institution, final String _term, final String _classNo, final String _acadCareer) {
		ThreadPool<List<EnrollmentClass>> threadPool = new ThreadPool<>();
		return threadPool.schedule(new Callable<List<EnrollmentClass>>() {
			@Override
			public List<EnrollmentClass> call() {
				// An empty list is returned on timeout or parse failure, never null.
				List<EnrollmentClass> l = new ArrayList<>();
				String url = _url + "/classes/" + urlEncode(_institution) + "/" + urlEncode(_term) + "/" + urlEncode(_classNo) + "/" + urlEncode(_acadCareer);
				Response r = new MWAPIBridge.Builder().url(url).credentials(MWAPICredentials.getInstance()).build();
				if (r.data != null) {
					try {
						List<EnrollmentClass> a = EnrollmentClass.parse(new JSONObject(new String(r.data, Charset.forName("UTF-8"))));
						if (a != null)
							l.addAll(a);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					RELogsManager.logPrintln(LogCategory.WS_API_CALLS, "Timed out waiting for a response from the network: "+url);
				}
				return l;
			}
		});
	}

	public static Future<String> callCollegeSchedulerUrl(final String _url) {
		ThreadPool<String> threadPool = new ThreadPool<>();
		return threadPool.schedule(new Callable<String>() {
			@Override
			public String call() {
				// Every occurrence of "enrollment" in the base URL is replaced, not just the path
				// segment.
				String url = _url.replace("enrollment", "addons");
				Response r = new MWAPIBridge.Builder().url(url).credentials(MWAPICredentials.getInstance()).build();
				// Only HTTP 200 with a body is parsed. Any other status is logged with the same
				// timeout message.
				if (r.httpCode == 200 && r.data != null) {
					try {
						JSONObject JSONObj = new JSONObject(new String(r.data, Charset.forName("UTF-8")));
						JSONObject jo = JSONObj.optJSONObject("CollegeScheduler");
						// Returns null when the response has no CollegeScheduler object or that
						// object has no url.
						return jo == null ? null : jo.optString("url", null);
					} catch (JSONException e) {
						RELogsManager.logPrintln(LogCategory.WS_API_CALLS, e.toString());
					}
				} else {
					RELogsManager.logPrintln(LogCategory.WS_API_CALLS, "Timed out waiting for a response from the network: "+url);
				}
				return null;
			}
		});
	}

	public static Future<List<EnrollmentClass>> callCurrentEnrollments(final String _url, final String _term) {
		ThreadPool<List<EnrollmentClass>> threadPool = new ThreadPool<>();
		return threadPool.schedule(new Callable<List<EnrollmentClass>>() {
			@Override
			public List<EnrollmentClass> call() {
				// Null on timeout or parse failure. Unlike most calls, a missing response is not
				// logged.
				List<EnrollmentClass> l;
				String url = _url + "/currentEnrollments/" + urlEncode(_term);
				Response r = new MWAPIBridge.Builder().url(url).credentials(MWAPICredentials.getInstance()).build();
				if (r.data != null) {
					try {
						l = EnrollmentClass.parse(new JSONObject(new String(r.data, Charset.forName("UTF-8"))));
					} catch (Exception e) {
						l = null;
						e.printStackTrace();
					}
				} else {
					l = null;
				}
				return l;
			}
		});
	}

	public static Future<EnrollStatus> callDrop(final String _url, final String _institution, final String _term, final String _classNo, final String _coReqClassNo) {
		ThreadPool<EnrollStatus> threadPool = new ThreadPool<>();
		return threadPool.schedule(new Callable<EnrollStatus>() {
			@Override
			public EnrollStatus call() {
				EnrollStatus ret;
				String url = _url + "/dropClass/"+urlEncode(_institution) +"/"+urlEncode(_term)+"/"+urlEncode(_classNo);
				
				// The co-requisite is sent only when it is non-blank after trimming.
				if(!Utils.isTrimmedStringNullOrEmpty(_coReqClassNo)) {
					url +="?coreq="+urlEncode(_coReqClassNo);
				}
				
				Response r = new MWAPIBridge.Builder().url(url).credentials(MWAPICredentials.getInstance()).build();
				if (r.data != null) {
					try {
						ret = EnrollStatus.parse(new JSONObject(new String(r.data, Charset.forName("UTF-8"))));
					} catch (Exception e) {
						ret = null;
						e.printStackTrace();
					}
				} else {
					RELogsManager.logPrintln(LogCategory.WS_API_CALLS, "Timed out waiting for a response from the network: "+_url);
					ret = null;
				}
				return ret;
			}
		});
	}

	public static Future<EnrollStatus> callEnroll(final String _url, final String _institution, final String _term, final String _classNo, final boolean _waitList, final String _coReqClassNo) {
		ThreadPool<EnrollStatus> threadPool = new ThreadPool<>();
		return threadPool.schedule(new Callable<EnrollStatus>() {
			@Override
			public EnrollStatus call() {
				EnrollStatus ret;
				// The wait-list choice is sent as a Y or N path segment.
				String waitList = _waitList ? "Y" : "N";
				String url = _url + "/enrollClass/" + urlEncode(_institution) + "/" + urlEncode(_term) + "/" + urlEncode(_classNo) + "/" + waitList;
				
				if(!Utils.isTrimmedStringNullOrEmpty(_coReqClassNo)) {
					url +="?coreq="+urlEncode(_coReqClassNo);
				}
				
				Response r = new MWAPIBridge.Builder().url(url).credentials(MWAPICredentials.getInstance()).build();
				if (r.data != null) {
					try {
						ret = EnrollStatus.parse(new JSONObject(new String(r.data, Charset.forName("UTF-8"))));
					} catch (Exception e) {
						ret = null;
						e.printStackTrace();
					}
				} else {
					RELogsManager.logPrintln(LogCategory.WS_API_CALLS, "Timed out waiting for a response from the network: "+_url);
					ret = null;
				}
				return ret;
			}
		});
	}

	public static Future<Institutions> callInstitutionDetails(final String _url) {
		ThreadPool<Institutions> threadPool = new ThreadPool<>();
		return threadPool.schedule(new Callable<Institutions>() {
			@Override
			public Institutions call() {
				// Null on timeout or parse failure, with no log entry for a missing response.
				Institutions l;
				String url = _url + "/institutionDetails";
				Response r = new MWAPIBridge.Builder().url(url).credentials(MWAPICredentials.getInstance()).build();
				if (r.data != null) {
					try {
						l = Institutions.parse(new JSONObject(new String(r.data, Charset.forName("UTF-8"))));
					} catch (Exception e) {
						l = null;
						e.printStackTrace();
					}
				} else {
					l = null;
				}
				return l;
			}
		});
	}

	public static Future<List<InstructionModes>> callInstructionModes(final String _url) {
		ThreadPool<List<InstructionModes>> threadPool = new ThreadPool<>();
		return threadPool.schedule(new Callable<List<InstructionModes>>() {
			@Override
			public List<InstructionModes> call() {
				// An empty list is returned on timeout or parse failure, never null.
				List<InstructionModes> l = new ArrayList<>();
				String url = _url + "/instructionmodes";
				Response r = new MWAPIBridge.Builder().url(url).credentials(MWAPICredentials.getInstance()).build();
				if(r.data!=null) {
					try {
						List<InstructionModes> a = InstructionModes.parse(new JSONObject(new String(r.data, Charset.forName("UTF-8"))));
						if (a != null)
							l.addAll(a);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else {
					RELogsManager.logPrintln(LogCategory.WS_API_CALLS, "Timed out waiting for a response from the network: "+_url);
				}
				return l;
			}
		});
	}

	public static Future<List<ClassPlanner>> callPlanner(final String _url, final String _institution, final String _acadCareer, final String _termNo) {
		ThreadPool<List<ClassPlanner>> threadPool = new ThreadPool<>();
		return threadPool.schedule(new Callable<List<ClassPlanner>>() {
			@Override
			public List<ClassPlanner> call() {
				List<ClassPlanner> l;
				// The base URL is trimmed so that surrounding whitespace does not end up inside
				// the request URL.
				String url = _url.trim() + "/planner?institution=" + urlEncode(_institution)+"&acadCareer=" + urlEncode(_acadCareer);
				
				// termNo is optional and is added only when non-blank.
				if(!Utils.isTrimmedStringNullOrEmpty(_termNo)) {
					url =url.trim() + "&termNo=" + urlEncode(_termNo);
				}
				
				Response r = new MWAPIBridge.Builder().url(url).credentials(MWAPICredentials.getInstance()).build();
				if (r.data != null) {
					try {
						l = ClassPlanner.parse(new JSONObject(new String(r.data, Charset.forName("UTF-8"))));
					} catch (Exception e) {
						l = null;
						e.printStackTrace();
					}
				} else {
					RELogsManager.logPrintln(LogCategory.WS_API_CALLS, "Timed out waiting for a response from the network: "+url);
					l = null;
				}
				return l;
			}
		});
	}

	public static Future<Tuple2NN<List<EnrollmentClass>, MetaData>> callSearch(final String _url, final JSONObject _criteria, final int _page) {
		ThreadPool<Tuple2NN<List<EnrollmentClass>, MetaData>> threadPool = new ThreadPool<>();
		return threadPool.schedule(new Callable<Tuple2NN<List<EnrollmentClass>, MetaData>>() {
			@Override
			public Tuple2NN<List<EnrollmentClass>, MetaData> call() {
				// The default result is an empty list with metadata parsed from an empty object.
				// It is returned when no data arrives, whereas a body that is not JSON, or that
				// EnrollmentClass.parse rejects, returns null instead.
				Tuple2NN<List<EnrollmentClass>, MetaData> ret = new Tuple2NN<>(new ArrayList<>(), MetaData.parse(new JSONObject()));
				// The page number goes in the query string and the search criteria travel as the
				// UTF-8 request body, not in the URL.
				String url = _url + "/search?page=" + _page;
				Response r = new MWAPIBridge.Builder().url(url).credentials(MWAPICredentials.getInstance()).data(_criteria.toString().getBytes(Charset.forName("UTF-8"))).build();
				if (r.data != null) {
					JSONObject jo;
					try {
						jo = new JSONObject(new String(r.data, Charset.forName("UTF-8")));
					} catch (JSONException e1) {
						jo = null;
						e1.printStackTrace();
					}
					if (jo == null)
						return null;
					
					List<EnrollmentClass> a = EnrollmentClass.parse(jo);
					if (a == null)
						return null;
					else {
						// Metadata is read from the same response object as the classes, so both
						// parts of the tuple always describe one page.
						ret.set2(MetaData.parse(jo));
						for (EnrollmentClass e2 : a) {
							String wl1 = e2.waitListTotal;
							String wl2 = e2.waitListCap;
							// A blank wait-list total or cap counts as 0, but any other
							// non-numeric value makes parseInt throw out of call(), so the Future
							// completes exceptionally instead of returning a result.
							int wl1a = Utils.isTrimmedStringNullOrEmpty(wl1) ? 0 : Integer.parseInt(wl1);
							int wl2a = Utils.isTrimmedStringNullOrEmpty(wl2) ? 0 : Integer.parseInt(wl2);
							// Marks a class with waitListCode 1 only when both counts are positive
							// and the total is below the cap. For example, total 3 and cap 10 set
							// it, while 10 of 10, or 0 of 10, leave the parsed code unchanged.
							if (wl1a > 0 && wl2a > 0 && wl1a < wl2a) {
								e2.set("waitListCode", 1);
							}
							ret.get1().add(e2);
						}
					}
				} else {
					RELogsManager.logPrintln(LogCategory.WS_API_CALLS, "Timed out waiting for a response from the network.\nFrom: "+url);
				}
				return ret;
			}
		});
	}

	public static Future<EnrollStatus> callShoppingCartAdd(final String _url, final String _institution, final String _term, final String _classNo, final String _acadCareer) {
		ThreadPool<EnrollStatus> threadPool = new ThreadPool<>();
		return threadPool.schedule(new Callable<EnrollStatus>() {
			@Override
			public EnrollStatus call() {
				EnrollStatus ret;
				String url = _url + "/addToShoppingCart/"+urlEncode(_institution)+"/"+urlEncode(_term)+"/"+urlEncode(_classNo)+"/"+urlEncode(_acadCareer);
				Response r = new MWAPIBridge.Builder().url(url).credentials(MWAPICredentials.getInstance()).build();
				if (r.data != null) {
					try {
						ret = EnrollStatus.parse(new JSONObject(new String(r.data, Charset.forName("UTF-8"))));
					} catch (Exception e) {
						ret = null;
						e.printStackTrace();
					}
				} else {
					RELogsManager.logPrintln(LogCategory.WS_API_CALLS, "Timed out waiting for a response from the network: "+_url);
					ret = null;
				}
				return ret;
			}
		});
	}

	public static Future<EnrollStatus> callShoppingCartDrop(final String _url, final String _institution, final String _term, final String _classNo, final String _acadCareer) {
		ThreadPool<EnrollStatus> threadPool = new ThreadPool<>();
		return threadPool.schedule(new Callable<EnrollStatus>() {
			@Override
			public EnrollStatus call() {
				EnrollStatus ret;
				String url = _url + "/dropFromShoppingCart/"+urlEncode(_institution)+"/"+urlEncode(_term)+"/"+urlEncode(_classNo)+"/"+urlEncode(_acadCareer);
				Response r = new MWAPIBridge.Builder().url(url).credentials(MWAPICredentials.getInstance()).build();
				if (r.data != null) {
					try {
						ret = EnrollStatus.parse(new JSONObject(new String(r.data, Charset.forName("UTF-8"))));
					} catch (Exception e) {
						ret = null;
						e.printStackTrace();
					}
				} else {
					RELogsManager.logPrintln(LogCategory.WS_API_CALLS, "Timed out waiting for a response from the network: "+_url);
					ret = null;
				}
				return ret;
			}
		});
	}

	public static Future<List<EnrollmentClass>> callShoppingCartList(final String _url, final String _term) {
		ThreadPool<List<EnrollmentClass>> threadPool = new ThreadPool<>();
		return threadPool.schedule(new Callable<List<EnrollmentClass>>() {
			@Override
			public List<EnrollmentClass> call() {
				List<EnrollmentClass> l = new ArrayList<>();
				// The term is appended without urlEncode, unlike the path parameters in the other
				// calls.
				String url = _url + "/listShoppingCart/"+_term;
				Response r = new MWAPIBridge.Builder().url(url).credentials(MWAPICredentials.getInstance()).build();
				if (r.data != null) {
					try {
						List<EnrollmentClass> a = EnrollmentClass.parse(new JSONObject(new String(r.data, Charset.forName("UTF-8"))));
						if (a != null)
							l.addAll(a);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					RELogsManager.logPrintln(LogCategory.WS_API_CALLS, "Timed out waiting for a response from the network: "+url);
				}
				return l;
			}
		});
	}

	public static Future<List<ClassSubjects>> callSubjects(final String _url, final String _institution) {
		ThreadPool<List<ClassSubjects>> threadPool = new ThreadPool<>();
		return threadPool.schedule(new Callable<List<ClassSubjects>>() {
			@Override
			public List<ClassSubjects> call() {
				// Stays null when no data arrives or parsing fails.
				List<ClassSubjects> l = null;
				String url = _url + "/subjects/" + urlEncode(_institution);
				Response r = new MWAPIBridge.Builder().url(url).credentials(MWAPICredentials.getInstance()).build();
				if (r.data != null) {
					try {
						l = ClassSubjects.parse(new JSONObject(new String(r.data, Charset.forName("UTF-8"))));
						if (l != null)
							Collections.sort(l, new Comparator<ClassSubjects>() {
								@Override
								public int compare(ClassSubjects o1, ClassSubjects o2) {
									// A null description sorts as "0000", which
									// compareToIgnoreCase places before descriptions that start
									// with a letter.
									String s1 = o1.SubjectDescr == null ? "0000" : o1.SubjectDescr;
									String s2 = o2.SubjectDescr == null ? "0000" : o2.SubjectDescr;
									return s1.compareToIgnoreCase(s2);
								}
							});						
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					RELogsManager.logPrintln(LogCategory.WS_API_CALLS, "Timed out waiting for a response from the network: "+url);
				}
				return l;
			}
		});
	}

	public static Future<EnrollStatus> callSwapEnroll(final String _url, final String _institution, final String _term, final String _classNo,
			final boolean _waitList, final String _swapClassNo, final String _coReqClassNo) {
		ThreadPool<EnrollStatus> threadPool = new ThreadPool<>();
		return threadPool.schedule(new Callable<EnrollStatus>() {
			@Override
			public EnrollStatus call() {
				EnrollStatus ret;
				String waitList = _waitList ? "Y" : "N";
				// The swap target is always sent as the to query parameter, so a co-requisite must
				// be joined with & rather than ?.
				String url = _url + "/swapClass/"+urlEncode(_institution)+"/"+urlEncode(_term)+"/"+urlEncode(_classNo)+"/"+waitList+"?to="+urlEncode(_swapClassNo);
				if(!Utils.isTrimmedStringNullOrEmpty(_coReqClassNo)) {
					url+="&coreq="+urlEncode(_coReqClassNo);
				}
				Response r = new MWAPIBridge.Builder().url(url).credentials(MWAPICredentials.getInstance()).build();
				if (r.data != null) {
					try {
						ret = EnrollStatus.parse(new JSONObject(new String(r.data, Charset.forName("UTF-8"))));
					} catch (Exception e) {
						ret = null;
						e.printStackTrace();
					}
				} else {
					RELogsManager.logPrintln(LogCategory.WS_API_CALLS, "Timed out waiting for a response from the network: "+_url);
					ret = null;
				}
				return ret;
			}
		});
	}

	public static Future<List<Terms>> callTerms(final String _url, final boolean _fetchAll) {
		ThreadPool<List<Terms>> threadPool = new ThreadPool<>();
		return threadPool.schedule(new Callable<List<Terms>>() {
			@Override
			public List<Terms> call() {
				List<Terms> l = null;
				// _fetchAll is sent as a Y or N path segment.
				String url = _url + "/terms/" + (_fetchAll ? "Y" : "N");
				Response r = new MWAPIBridge.Builder().url(url).credentials(MWAPICredentials.getInstance()).build();
				if (r.data != null) {
					try {
						// Returns null on a missing response or a parse failure, with no log
						// entry, and otherwise returns the list sorted by SortTerms.
						l = Terms.parse(new JSONObject(new String(r.data, Charset.forName("UTF-8"))));
						if (l != null)
							Collections.sort(l, new SortTerms());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				return l;
			}
		});
	}

	// Percent-encodes reserved and unsafe characters for use in a URL path or query.
	private static String urlEncode(final String s) {
		// A null argument comes back null, and string concatenation then puts the literal text
		// null into the URL.
		if (s == null) {
			return null;
		}
		final StringBuilder out = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			final char c = s.charAt(i);
			switch (c) {
				case '#': case '$': case '%': case '&': case '+': case ',': case '/': case ':': case ';': case '=': case '?': case '@': case '[': case '\\': case ']': case '`': case ' ': case '{': case '|': case '}': case '~': case '"': case '^': case '<': case '>':
					// All listed characters are at or above 0x20, so this always yields two hex
					// digits. For example, a space becomes %20 and a slash becomes %2F. Characters
					// not listed, including non-ASCII ones, are copied through unchanged.
					out.append("%").append(Integer.toHexString(c).toUpperCase(Locale.getDefault()));
					break;
				default:
					out.append(c);
					break;
			}
		}
		return out.toString();
	}

	// Orders terms by begin date; when neither has one, by numeric term number.
	private static class SortTerms implements Comparator<Terms> {
		@Override
		public int compare(Terms o1, Terms o2) {
			// A term with a zero begin date is treated as having none. The numeric term number
			// decides only when both dates are zero. Otherwise the date comparison applies, which
			// places an undated term before a dated one.
			if (o1.TermBeginDate == 0 && o2.TermBeginDate == 0) {
				String s1 = o1.TermNo;
				String s2 = o2.TermNo;
				try {
					if (!Utils.isTrimmedStringNullOrEmpty(s1) && !Utils.isTrimmedStringNullOrEmpty(s2)) {
						int i1 = Integer.parseInt(s1);
						// Lower term numbers sort first; for example, "2210" against "2230" gives
						// -1. Blank or non-numeric numbers fall through and return 0.
						return Integer.parseInt(s2) > i1 ? -1 : 1;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return 0;
			} else
				return o2.TermBeginDate > o1.TermBeginDate ? -1 : 1;
		};
	}
}
