package com.jalladex.studentlifemobileapi.resource.factory;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataMutator {
	
	private final List<DataMutatorRule> mRules;
	private final String mSourceString;
	
	private DataMutator(String pSourceString, List<DataMutatorRule> pMutatorRules){
		mRules = pMutatorRules;
		mSourceString  = pSourceString;
	}
	
	/**
	 * Null or empty input gives null, not an empty mutator. Malformed JSON, or a rule without
	 * "resource" or "target_changes", throws JSONException.
	 */
	public static DataMutator fromString(String pValue) throws JSONException{
		if (Utils.isStringNullOrEmpty(pValue))
			return null;
		
		List<DataMutatorRule> lRuleList = new ArrayList<DataMutator.DataMutatorRule>();
		JSONArray lRuleArray = new JSONArray(pValue);
		for (int i =0; i < lRuleArray.length(); i++)
			lRuleList.add(new DataMutatorRule(lRuleArray.getJSONObject(i)));
		
		return new DataMutator(pValue, lRuleList);
	}
	
	/**
	 * @param pObject to mutate.
	 */
	void performMutation(Class<? extends AbstractResource> pResourceClass, JSONObject pObject) throws JSONException{
		if (pObject == null)
			return;
		
		for (DataMutatorRule lMutatorRule : mRules){
			// Matches the rule's resource name against the class simple name, ignoring case.
			if (!Utils.toLowerCase(pResourceClass.getSimpleName()).equals(Utils.toLowerCase(lMutatorRule.resource))) // rule targets another resource
				continue;
			
			// Every filter must match (logical AND), and a missing key counts as a mismatch. A
			// rule with no filters applies to every object of its resource.
			if (!lMutatorRule.match_filters.isEmpty()){
				boolean lSkip = false;
				for (String lFilterKey : lMutatorRule.match_filters.keySet()){
					Object lFilterValue = lMutatorRule.match_filters.get(lFilterKey);
					if (!pObject.has(lFilterKey) || !Utils.isObjectsEqual(lFilterValue, pObject.get(lFilterKey))){
						lSkip=true;
						break;
					}
				}
				if (lSkip)
					continue;
			}
			
			// Only keys already in the object are replaced, so a rule never adds fields. Rules run
			// in array order. A later rule's filters see values written by earlier rules, and it
			// can overwrite them.
			for (String lTargetKey : lMutatorRule.target_changes.keySet()){
				if (!pObject.has(lTargetKey))
					continue;
				
				Object lNewValue = lMutatorRule.target_changes.get(lTargetKey);
				pObject.put(lTargetKey, lNewValue);
			}
		}
	}

	private static final class DataMutatorRule{
		
		private static final String MUTATOR_RULE_FIELD_TARGET_CHANGES = "target_changes";
		private static final String MUTATOR_RULE_FIELD_MATCH_FILTERS = "match_filters";
		private static final String MUTATOR_RULE_FIELD_RESOURCE = "resource";
		
		final String resource;
		final Map<String, Object> match_filters;
		final Map<String, Object> target_changes;
		
		DataMutatorRule(JSONObject pObject) throws JSONException{
			this.resource = pObject.getString(MUTATOR_RULE_FIELD_RESOURCE);
			
			this.match_filters = new HashMap<String, Object>();
			if (pObject.has(MUTATOR_RULE_FIELD_MATCH_FILTERS)){
				JSONObject lMatchFiltersJSON = pObject.getJSONObject(MUTATOR_RULE_FIELD_MATCH_FILTERS);
				Iterator<?> lMatchFiltersKeys = lMatchFiltersJSON.keys();
				while (lMatchFiltersKeys.hasNext()){
					Object lObject = lMatchFiltersKeys.next();
					if (lObject instanceof String){
						String lFilteredPropertyName = (String)lObject;
						match_filters.put(lFilteredPropertyName, lMatchFiltersJSON.get(lFilteredPropertyName));
					}
				}
			}
			
			this.target_changes = new HashMap<String, Object>();
			// "target_changes" is required and getJSONObject throws when it is absent.
			// "match_filters" is optional.
			JSONObject lChangesJSON = pObject.getJSONObject(MUTATOR_RULE_FIELD_TARGET_CHANGES);
			Iterator<?> lChangesKeys = lChangesJSON.keys();
			while (lChangesKeys.hasNext()){
				Object lObject = lChangesKeys.next();
				if (lObject instanceof String){
					String lChangedPropertyName = (String)lObject;
					target_changes.put(lChangedPropertyName, lChangesJSON.get(lChangedPropertyName));
				}
			}
		}
	}
	
	@Override
	public String toString() {
		// Returns the JSON text this mutator was parsed from.
		return mSourceString;
	}
}
