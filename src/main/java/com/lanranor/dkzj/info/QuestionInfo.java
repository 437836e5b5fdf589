/*
 * Holds a question list as public fields: each Body pairs a Question with a qStatus, and each
 * Question holds a title and a list of Answer entries.
 */
package com.lanranor.dkzj.info;

import java.util.List;

public class QuestionInfo {

	/**
	 * status : 1
	 * IOS_VERSION : 1.0
	 * body : [{"question":{"aId":"1","title":"有没有吃什么药","anum":0,"answer":{"name":"1：没得吃"}},"qStatus":1},{"question":{"aId":"2","title":"有没有吃什么药","anum":0,"answer":{"name":"1：没得吃","name":"2：没得吃"}},"qStatus":0}]
	 * IOS_VERSION_CODE : 1
	 * ANDROID_VERSION : 1.0
	 * ANDROID_VERSION_CODE : 1
	 * msg :
	 */

	public String status;
	public String IOS_VERSION;
	public String IOS_VERSION_CODE;
	public String ANDROID_VERSION;
	public String ANDROID_VERSION_CODE;
	public String msg;
	public List<Body> body;

	/**
	 * An inner class, not static, so each instance needs an enclosing QuestionInfo; Question and
	 * Answer are declared the same way.
	 */
	public class Body{
		/**
		 * question : {"aId":"1","title":"有没有吃什么药","answer":[{"name":"1：没得吃","anum":"1"},{"name":"1：没得吃","anum":"2"}]}
		 * qStatus : 1
		 */

		public Question question;
		public long qStatus;
	}

	public class Question {
		/**
		 * aId : 1
		 * title : 有没有吃什么药
		 * anum : 0
		 * answer : {"name":"1：没得吃"}
		 */

		public String qId;
		public String title;
		public List<Answer> answer;
	}

	public class Answer {
		/**
		 * name : 1：没得吃
		 * anum : 2,
		 */

		public String aId;
		public String name;
		/**
		 * anum is kept as text.
		 */
		public String anum;
	}
}
