/*
 * Supplies the fixed content for an expandable help list: five headings, each mapped to a one-item
 * list holding an HTML answer. getData builds a new map on every call, and the order of its put
 * calls sets the order in which the headings come out when the map is iterated.
 */
package com.cylavia.fi.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class ExpandableListDataPump
{
	/**
	 * Declared to return HashMap, but the object is a LinkedHashMap, so iterating its keys gives
	 * the headings in insertion order; copying it into a plain HashMap would lose that order.
	 */
	public static HashMap<String, List<String>> getData()
	{
		LinkedHashMap<String, List<String>> expandableListDetail = new LinkedHashMap<String, List<String>>();

		String Question1_string = "About Examplecorp";
		String Question2_string = "How it works";
		String Question3_string = "Disclaimer";
		String Question4_string = "Terms & Policy";
		String Question5_string = "Contact Us";

		// Answers are HTML fragments with tags and entities such as &lsquo; and &trade;, so they
		// read correctly only when the consumer renders them as HTML rather than as plain text.
		String Answer1_string = "<p>Examplecorp is a Technological Products development, services and Solutions Providing Company. The objective of Examplecorp is to develop innovative products/services for solving business problems and or for reducing costs of doing business. &lsquo;Fi&rsquo; is a product of EXAMPLECORP.EXAMPLE. &lsquo;Fi = For Information&rsquo;</p>";
		String Answer2_string = "<p>Download and install the \u2018Fi\u2019 mobile app.</p>\n" +
				"<p>Register using you mobile number with OTP verification.</p>\n" +
				"<p>Add the organization where your mobile number is registered for receiving information.</p>\n" +
				"<p>you will receive the important information whenever sent.</p>\n" +
				"<p>You can customize the message received tone with phone native tone selection, vibration.</p>";
		String Answer3_string = "\n<p>All product and company names are trademarks&trade; or registered&reg; trademarks of their respective holders. Use of them does not imply any affiliation with or endorsement by them.</p>\n" +
				"<p>The information contained in this website is for general information purposes only. The information is provided by Examplecorp and while we endeavour to keep the information up to date and correct, we make no representations or warranties of any kind, express or implied, about the completeness, accuracy, reliability, suitability or availability with respect to the website or the information, products, services, or related graphics contained on the website for any purpose. Any reliance you place on such information is therefore strictly at your own risk.</p>\n" +
				"<p>In no event will we be liable for any loss or damage including without limitation, indirect or consequential loss or damage, or any loss or damage whatsoever arising from loss of data or profits arise out of, or in connection with, the use of this website.</p>\n" +
				"<p>Every effort is made to keep the website up and running smoothly. However, Examplecorp takes no responsibility for, and will not be liable for, the website being temporarily unavailable due to technical issues beyond our control.</p>\n" +
				"</li>\n" +
				"</ul>";
		String Answer4_string ="These terms of use outline the terms and conditions that govern your access to the Fi application (the \"Application\") of EXAMPLECORP.EXAMPLE and use of services offered through the Application (collectively, \"Services\") and <a href=\"http://www.examplecorp.example/Terms-Policy.html\"> For further information read more</a>";
		String Answer5_string = "For feedback & suggestion: <b>contact@examplecorp.example</b> ";

		// Every heading gets a list with exactly one child string, so each group expands to a
		// single entry.
		List<String> question1 = new ArrayList<>();
		question1.add(Answer1_string);

		List<String> question2 = new ArrayList<>();
		question2.add(Answer2_string);

		List<String> question3 = new ArrayList<>();
		question3.add(Answer3_string);

		List<String> question4 = new ArrayList<>();
		question4.add(Answer4_string);

		List<String> question5 = new ArrayList<>();
		question5.add(Answer5_string);
		

		// The keys are distinct, so the map ends with five entries; putting an existing key again
		// would replace its answer but keep the key's first position.
		expandableListDetail.put(Question1_string, question1);
		expandableListDetail.put(Question2_string, question2);
		expandableListDetail.put(Question3_string, question3);
		expandableListDetail.put(Question4_string, question4);
		expandableListDetail.put(Question5_string, question5);
		

		// The map and its lists are new objects on each call, so a caller may change them without
		// affecting later calls.
		return expandableListDetail;
	}

}
