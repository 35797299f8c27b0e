/*
 * Answers student queries against a Solr core over HTTP. queryCountByStatus and queryStudent each
 * build a SolrQuery whose filter queries AND together, then send it through the shared query
 * helper, which logs failures and rethrows them unchecked. The one SolrClient field is shared by
 * both methods for the life of the instance. StudentClassHour is a nested value holder for one
 * student and course's hour counts.
 */
package com.ixtavan.tiaoxiao.dal.solr.query.impl;

import com.ixtavan.tiaoxiao.dal.solr.dto.StudentDto;
import com.ixtavan.tiaoxiao.dal.solr.dto.StudentQueryParam;
import com.ixtavan.tiaoxiao.dal.solr.dto.TimeRange;
import com.ixtavan.tiaoxiao.dal.solr.enums.OpType;
import com.ixtavan.tiaoxiao.dal.solr.enums.StudentLessonStatus;
import com.ixtavan.tiaoxiao.dal.solr.enums.TimeType;
import com.ixtavan.tiaoxiao.dal.solr.po.StudentStatusStatistics;
import com.ixtavan.tiaoxiao.dal.solr.query.CrmStudentQuery;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.solr.client.solrj.SolrClient;
import org.apache.solr.client.solrj.SolrQuery;
import org.apache.solr.client.solrj.SolrServerException;
import org.apache.solr.client.solrj.impl.HttpSolrClient;
import org.apache.solr.client.solrj.response.FacetField;
import org.apache.solr.client.solrj.response.QueryResponse;
import org.apache.solr.common.SolrException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Repository;

@Repository
public class CrmStudentQueryImpl extends SolrAbstractServiceImpl implements
		CrmStudentQuery {
	private static final Logger log = LoggerFactory.getLogger(CrmStudentQueryImpl.class);

	/**
	 * Each instance builds its own client; the base URL comes from the solr.url system property,
	 * with a built-in local default when it is unset.
	 */
	private final SolrClient solrClient = new HttpSolrClient.Builder(
			System.getProperty("solr.url", "http://localhost:8983/solr/crm_student")).build();

	@Override
	public List<StudentStatusStatistics> queryCountByStatus(long orgId) {
		SolrQuery query = new SolrQuery("*:*");
		query.addFilterQuery("orgId:" + orgId);
		// Zero rows: only the total hit count and the facet buckets are needed, not documents.
		query.setRows(0);
		query.addFacetField("lessonStatus");
		QueryResponse response = query(query);
		Map<String, Long> counts = new HashMap<String, Long>();
		// Facet bucket names are the indexed lessonStatus values as strings, so lookups below key
		// on String.valueOf of each status code.
		for (FacetField.Count count : response.getFacetField("lessonStatus").getValues()) {
			counts.put(count.getName(), count.getCount());
		}
		List<StudentStatusStatistics> list = new ArrayList<StudentStatusStatistics>();
		for (StudentLessonStatus status : StudentLessonStatus.values()) {
			StudentStatusStatistics statistics = new StudentStatusStatistics();
			statistics.setStatus(status);
			// ALL takes the unfaceted total, and a status with no bucket gets 0. Example: buckets
			// {"1":5, "2":3} with 8 hits give the status coded 1 a count of 5, a status absent
			// from the buckets 0, and ALL 8.
			statistics.setCount(status == StudentLessonStatus.ALL ? response.getResults().getNumFound()
					: counts.getOrDefault(String.valueOf(status.getStatus()), 0L));
			list.add(statistics);
		}
		return list;
	}

	@Override
	public List<StudentDto> queryStudent(StudentQueryParam param) {
		SolrQuery query = new SolrQuery("*:*");
		if (param.getOrgId() != null) {
			query.addFilterQuery("orgId:" + param.getOrgId());
		}
		// An explicit enum status wins; otherwise the numeric lessonStatus is mapped to an enum,
		// which may give null.
		StudentLessonStatus status = param.getStatus() != null ? param.getStatus()
				: StudentLessonStatus.getStatus(param.getLessonStatus());
		// ALL, like null, adds no status filter, so all statuses match.
		if (status != null && status != StudentLessonStatus.ALL) {
			query.addFilterQuery("lessonStatus:" + status.getStatus());
		}
		if (param.getOpType() != null) {
			// FOLLOW picks followTime, ENROLL picks enrollTime, and any other op type picks
			// createTime; the chosen field must fall in the last 7 days by Solr date math.
			String field = param.getOpType() == OpType.FOLLOW ? "followTime"
					: param.getOpType() == OpType.ENROLL ? "enrollTime" : "createTime";
			query.addFilterQuery(field + ":[NOW-7DAYS TO NOW]");
		}
		addTimeFilter(query, "followTime", param.getFollowTime());
		addTimeFilter(query, "createTime", param.getCreateTime());
		addTimeFilter(query, "enrollTime", param.getEnrollTime());
		Integer min = param.getLeftMinClassHour(), max = param.getLeftMaxClassHour();
		if (min != null || max != null) {
			// A missing bound becomes an open end, e.g. min 3 and max null give leftClassHour:[3
			// TO *]; both bounds are inclusive.
			query.addFilterQuery("leftClassHour:[" + (min == null ? "*" : min) + " TO " + (max == null ? "*" : max) + "]");
		}
		if (!param.getStudentIds().isEmpty()) {
			// The terms parser matches any listed id, e.g. ids 4 and 9 give {!terms
			// f=studentId}4,9.
			query.addFilterQuery("{!terms f=studentId}"
					+ param.getStudentIds().stream().map(String::valueOf).collect(Collectors.joining(",")));
		}
		// With no number set, the row limit is Integer.MAX_VALUE, so every match is returned in
		// one response.
		query.setRows(param.getNumber() == null ? Integer.MAX_VALUE : param.getNumber().intValue());
		return query(query).getBeans(StudentDto.class);
	}

	/**
	 * Keeps documents whose field lies in the type's range, start inclusive, end exclusive.
	 */
	private void addTimeFilter(SolrQuery query, String field, TimeType timeType) {
		if (timeType != null) {
			TimeRange range = timeType.timeRange();
			// toInstant prints ISO-8601 UTC timestamps, the date form Solr range syntax accepts;
			// the closing brace makes the end exclusive.
			query.addFilterQuery(field + ":[" + range.getStartTime().toInstant() + " TO "
					+ range.getEndTime().toInstant() + "}");
		}
	}

	/**
	 * Turns the checked SolrJ and IO exceptions, and SolrException, into IllegalStateException
	 * after logging the query, so callers need no checked handling.
	 */
	private QueryResponse query(SolrQuery query) {
		try {
			return solrClient.query(query);
		} catch (SolrServerException | IOException | SolrException e) {
			log.error("Solr query failed: {}", query, e);
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Hours for one student on one course.
	 */
	private class StudentClassHour {
		private long studentId;
		private long courseId;
		private long leftClassHour;
		private long finishClassHour;
		private double classHourRatio;

		public StudentClassHour() {
		}

		public double getClassHourRatio() {
			// Derived from the hour counts, not from the stored ratio field: left 6 and finish 2
			// give 0.75, and left 0 gives 0 without dividing.
			return this.leftClassHour == 0 ? 0 : (double) this.leftClassHour / (leftClassHour + finishClassHour);
		}

		public StudentClassHour(String id) {
			// id format: prefix_studentId_courseId
			String[] s = id.split("_");
			// Parts 1 and 2 are parsed, e.g. "x_42_7" gives student 42 and course 7; fewer than
			// three parts throws ArrayIndexOutOfBoundsException and non-numeric parts throw
			// NumberFormatException.
			this.studentId = Long.parseLong(s[1]);
			this.courseId = Long.parseLong(s[2]);
		}

		public long getStudentId() {
			return studentId;
		}

		public long getCourseId() {
			return courseId;
		}

		public long getLeftClassHour() {
			return leftClassHour;
		}

		public long getFinishClassHour() {
			return finishClassHour;
		}

		public void setStudentId(long studentId) {
			this.studentId = studentId;
		}

		public void setCourseId(long courseId) {
			this.courseId = courseId;
		}

		public void setLeftClassHour(long leftClassHour) {
			this.leftClassHour = leftClassHour;
		}

		public void setFinishClassHour(long finishClassHour) {
			this.finishClassHour = finishClassHour;
		}

		public void setClassHourRatio(double classHourRatio) {
			this.classHourRatio = classHourRatio;
		}

		@Override
		public boolean equals(Object o) {
			if (o == this)
				return true;
			if (!(o instanceof StudentClassHour))
				return false;
			StudentClassHour other = (StudentClassHour) o;
			// canEqual keeps equality symmetric when a subclass overrides it.
			if (!other.canEqual(this))
				return false;
			if (this.getStudentId() != other.getStudentId())
				return false;
			if (this.getCourseId() != other.getCourseId())
				return false;
			if (this.getLeftClassHour() != other.getLeftClassHour())
				return false;
			if (this.getFinishClassHour() != other.getFinishClassHour())
				return false;
			// Double.compare treats NaN as equal to itself and tells 0.0 from -0.0, unlike ==.
			if (Double.compare(this.getClassHourRatio(),
					other.getClassHourRatio()) != 0)
				return false;
			return true;
		}

		protected boolean canEqual(Object other) {
			return other instanceof StudentClassHour;
		}

		@Override
		public int hashCode() {
			final int PRIME = 59;
			int result = 1;
			final long $studentId = this.getStudentId();
			// Each long is folded to an int by XORing its high and low 32 bits, then mixed in with
			// the prime 59.
			result = result * PRIME + (int) ($studentId >>> 32 ^ $studentId);
			final long $courseId = this.getCourseId();
			result = result * PRIME + (int) ($courseId >>> 32 ^ $courseId);
			final long $leftClassHour = this.getLeftClassHour();
			result = result * PRIME + (int) ($leftClassHour >>> 32 ^ $leftClassHour);
			final long $finishClassHour = this.getFinishClassHour();
			result = result * PRIME
					+ (int) ($finishClassHour >>> 32 ^ $finishClassHour);
			final long $classHourRatio = Double
					.doubleToLongBits(this.getClassHourRatio());
			result = result * PRIME
					+ (int) ($classHourRatio >>> 32 ^ $classHourRatio);
			return result;
		}

		@Override
		public String toString() {
			return "CrmStudentQueryImpl.StudentClassHour(studentId="
					+ this.getStudentId() + ", courseId=" + this.getCourseId()
					+ ", leftClassHour=" + this.getLeftClassHour()
					+ ", finishClassHour=" + this.getFinishClassHour()
					+ ", classHourRatio=" + this.getClassHourRatio() + ")";
		}

	}
	
	/**
	 * Runs queryStudent for one organization with status STUDYING and prints the first result's
	 * class name; it needs a reachable Solr core, and an empty result throws at get(0).
	 */
	public static void main(String[] args) {
		CrmStudentQueryImpl impl = new CrmStudentQueryImpl();
		StudentQueryParam queryParam = new StudentQueryParam();
		queryParam.setStatus(StudentLessonStatus.STUDYING);
		queryParam.setOrgId(3113L);
		System.out.println(impl.queryStudent(queryParam).get(0).getClassName());
	}
}
