package com.torbenex.utility;

import com.torbenex.alerthandler.UtilityHandler;

import java.util.ArrayList;

/**
 * The results live in static lists, so every instance shares them and each parse replaces what the
 * previous one left.
 */
public class MmitXmlParser {
	public static ArrayList<String> mTagArray = new ArrayList<String>(); 
	public static ArrayList<String> mValueArray = new ArrayList<String>();
 
	
	/**
	 * Scans the text one character at a time, pairing each opening tag that is directly followed
	 * by text with that text; parent tags that open straight into another tag are dropped.
	 */
	public void parseXmlData(String xmlText,IMmitXMLParsed aCallback)
	{
		mTagArray.clear();
		mValueArray.clear();
		// variable to store value inside  <tag></tag>
		String value = "";
		// variable to store tag
		String tag = "";
		// if true, tag is collected, then Value will be collected, once clean value is there, it will be switch off
		boolean valueSwitch = false;
		// if this is on, tag is being collected.
		boolean tagSwitch = false;
		// current position in XML text
		int i =0;
		// Lookahead and charAt(0) can throw near the end of the text or on an empty tag; the catch
		// ends the scan, keeps the pairs found so far, and still calls the callback.
		try{
		  while(i < xmlText.length())
		  {
			  // if the value switch is on
			  if(valueSwitch == true)
			  {
				  // we are going to enter new tag now 
				  if(xmlText.charAt(i) == '<')
				  {
					
					// Text stops at the next '<', whatever tag follows, so text after a nested
					// child is not collected.
					mValueArray.add(value.trim());
					valueSwitch = false;
					value = "";
				  }	  
			  }
			  
			  // if the value switch is on, collect Value
			  if(valueSwitch == true)
			  {
				  value +=xmlText.charAt(i);
			  }
				
			  // if we are already collected a tag and close bracket
			  // A '>' in element text, outside a tag, is part of the value.
			  if(xmlText.charAt(i)=='>' && tagSwitch){ 
				  // Another tag opens right away: drop the collected tag and jump to the '<'
				  if(xmlText.charAt(i+1)=='<' && xmlText.charAt(i+2)!='/')
				  {
					  tag = "";
					  i+=1;
				  }
				  else
				  {
					  // We have collected Tag now, load it and start collecting its value
					  if(tag.charAt(0)!='/')
					  {
						  mTagArray.add(tag.trim());
						  valueSwitch = true;
					  }
					  value = "";
					  tag = "";
				  }
				  tagSwitch = false;
			  }
			  // tagSwitch = true, collect a tag.
			  if(tagSwitch == true)
			  {
				  tag +=xmlText.charAt(i);
			  }
			  // Checked after collecting, so the '<' itself never becomes part of the tag text.
			  if(xmlText.charAt(i)=='<')
			  { 
				  tagSwitch = true; 
			  }
				
			  i+=1;
		  }
		}catch(Exception e){}	  
		
		// Parsing of XML Completed.
		aCallback.parsingCompleted(UtilityHandler.ArrayListToArray(mTagArray),UtilityHandler.ArrayListToArray(mValueArray));
		
	}
	
	
	/**
	 * Input of this functions is contains of all Tags to include, initial tag, text xml,
	 * and callback for  parsing completed. Output is same as 
	 * parseXmlData
	 * @param aTagArray to extract these only
	 * @param firstTag
	 * @param xmlText
	 * @param aCallback
	 */
	public void parseXmlDataWithFirstTag(ArrayList<String> aTagArray, String firstTag, String xmlText,IMmitXMLParsed aCallback)
	{
		mTagArray.clear();
		mValueArray.clear();
		// initialize variable
		String newXml = null;
		try{
		// Find the first tag and filter first tag text
		for(int k=0;k<xmlText.length();k++)
		{
			// Near the end of the text this substring goes past its length and throws, which is
			// how a missing first tag reaches the catch below.
			if(xmlText.substring(k,k+firstTag.length()).trim().equals(firstTag))
			{
				// Drops the last character of the text.
				newXml = xmlText.substring(k, xmlText.length()-1);
				break;
			}
		}
		}catch(Exception e){
			// First tag not found: report the empty result.
			aCallback.parsingCompleted(UtilityHandler.ArrayListToArray(mTagArray),UtilityHandler.ArrayListToArray(mValueArray));
			return;
		}
		// Parse the XML starting at the first tag
		// variable to store value inside  <tag></tag>
		String value = "";
		// variable to store tag
		String tag = "";
		// if true, tag is collected, then Value will be collected, once clean value is there, it will be switch off
		boolean valueSwitch = false;
		// if this is on, tag is being collected.
		boolean tagSwitch = false;
		// current position in XML text
		int i =0;
		// The same scan as parseXmlData, run from the first tag onward.
		try{
		  while(i < newXml.length())
		  {
			  // if the value switch is on
			  if(valueSwitch == true)
			  {
				  // we are going to enter new tag now 
				  if(newXml.charAt(i) == '<')
				  {
					
					mValueArray.add(value.trim());
					valueSwitch = false;
					value = "";
				  }	  
			  }
			  
			  // if the value switch is on, collect Value
			  if(valueSwitch == true)
			  {
				  value +=newXml.charAt(i);
			  }
				
			  // if we are already collected a tag and close bracket
			  // A '>' in element text, outside a tag, is part of the value.
			  if(newXml.charAt(i)=='>' && tagSwitch){ 
				  // Another tag opens right away: drop the collected tag and jump to the '<'
				  if(newXml.charAt(i+1)=='<' && newXml.charAt(i+2)!='/')
				  {
					  tag = "";
					  i+=1;
				  }
				  else
				  {
					  // We have collected Tag now, load it and start collecting its value
					  if(tag.charAt(0)!='/')
					  {
						  mTagArray.add(tag.trim());
						  valueSwitch = true;
					  }
					  value = "";
					  tag = "";
				  }
				  tagSwitch = false;
			  }
			  // tagSwitch = true, collect a tag.
			  if(tagSwitch == true)
			  {
				  tag +=newXml.charAt(i);
			  }
			  if(newXml.charAt(i)=='<')
			  { 
				  tagSwitch = true; 
			  }
				
			  i+=1;
		  }
		}catch(Exception e){}
		  
		  // Discard all other values
		  ArrayList<String> aTmpTagArray = new ArrayList<String>();
		  ArrayList<String> aTmpValueArray = new ArrayList<String>();
		  
		  // Extract only useful value.
		  for(int z=0;z<mTagArray.size();z++)
		  {
			  String tmp = mTagArray.get(z);
			  // Keeps a pair only if its tag is in aTagArray; setting v to the size ends the inner
			  // loop after the first match.
			  for(int v= 0;v <aTagArray.size();v++)
			  {
				  if(aTagArray.get(v).equals(tmp))
				  {
					  aTmpTagArray.add(mTagArray.get(z));
					  aTmpValueArray.add(mValueArray.get(z));
					  v = aTagArray.size();
				  }
			  }
		  }
		  // Mirror them up.
		  mTagArray.clear();
		  mValueArray.clear();
		  // Replaces the static lists with new ones, so references taken earlier still see the
		  // cleared lists.
		  mTagArray = aTmpTagArray;
		  mValueArray = aTmpValueArray;
		  
		// Parsing of XML Completed.
		aCallback.parsingCompleted(UtilityHandler.ArrayListToArray(mTagArray),UtilityHandler.ArrayListToArray(mValueArray));
		
	}
	
	/**
	 * This functions extracts value of tag from 1 level XML based
	 * on its tag. 
	 * @param aTag tag to look up
	 * @return
	 * Returns : Tag value, or "error" if the tag is not found.
	 */
	public static String getValueOfTagForOneLevelXML(String aTag)
	{
		// Reads the static lists from the last parse; with duplicate tags the first match wins.
		for(int i =0;i<mTagArray.size();i++)
		{
			if(aTag.trim().equals(mTagArray.get(i).trim()))
			{
				return mValueArray.get(i);
			}
		}
		// A stored value of "error" cannot be told apart from a missing tag.
		return "error";
	}
	

}
