/*
 * Runs CrmStudentQueryImpl against an embedded Solr that LocalSolr fills with sample students. The
 * server's URL is put in the solr.url system property before the first query object is built. The
 * tests pin which org 3113 student ids each single filter returns, the per-status counts for two
 * orgs, what main prints, and the unchecked failure when Solr cannot be reached. The last test
 * swaps the property and restores it in a finally block, so the remaining tests keep the local
 * server.
 */
package com.ixtavan.tiaoxiao.dal.solr.query.impl;

import com.ixtavan.tiaoxiao.dal.solr.LocalSolr;
import com.ixtavan.tiaoxiao.dal.solr.dto.StudentDto;
import com.ixtavan.tiaoxiao.dal.solr.dto.StudentQueryParam;
import com.ixtavan.tiaoxiao.dal.solr.enums.OpType;
import com.ixtavan.tiaoxiao.dal.solr.enums.StudentLessonStatus;
import com.ixtavan.tiaoxiao.dal.solr.enums.TimeType;
import com.ixtavan.tiaoxiao.dal.solr.po.StudentStatusStatistics;
import com.ixtavan.tiaoxiao.dal.solr.query.CrmStudentQuery;
import org.apache.solr.embedded.JettySolrRunner;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import static org.junit.Assert.*;

public class CrmStudentQueryImplTest {

    private static JettySolrRunner solr;
    private static CrmStudentQuery query;

    @BeforeClass
    public static void startSolr() throws Exception {
        // Port 0 lets Solr take any free port, so the URL is known only after it starts.
        solr = LocalSolr.start(0);
        System.setProperty("solr.url", solr.getBaseUrl() + "/crm_student");
        query = new CrmStudentQueryImpl();
    }

    @AfterClass
    public static void stopSolr() throws Exception {
        solr.stop();
    }

    /**
     * The sorted student ids that queryStudent gives for org 3113 with the filter that set applies.
     */
    private static List<Long> students(Consumer<StudentQueryParam> set) {
        // Each call fixes the org, so a filter is checked only against org 3113's four students.
        StudentQueryParam param = new StudentQueryParam();
        param.setOrgId(3113L);
        set.accept(param);
        // Sorting makes the assertions independent of the order Solr returns documents in.
        return query.queryStudent(param).stream().map(StudentDto::getStudentId).sorted().collect(Collectors.toList());
    }

    @Test
    public void queryStudentNarrowsByEachFilter() {
        // With no org set, five students come back, one more than org 3113 has.
        assertEquals(5, query.queryStudent(new StudentQueryParam()).size());
        assertEquals(Arrays.asList(1L, 2L, 3L, 4L), students(p -> p.setStatus(StudentLessonStatus.ALL)));
        assertEquals(Arrays.asList(1L, 2L), students(p -> p.setStatus(StudentLessonStatus.STUDYING)));
        // The lesson status can also be filtered by its raw code; code 2 leaves only student 3.
        assertEquals(Arrays.asList(3L), students(p -> p.setLessonStatus(2)));
        assertEquals(Arrays.asList(1L), students(p -> p.setOpType(OpType.FOLLOW)));
        assertEquals(Arrays.asList(2L, 3L), students(p -> p.setOpType(OpType.ENROLL)));
        assertEquals(Arrays.asList(2L, 4L), students(p -> p.setOpType(OpType.CREATE)));
        // Each time filter works on its own date, giving a different student for the same
        // YESTERDAY range.
        assertEquals(Arrays.asList(1L), students(p -> p.setFollowTime(TimeType.YESTERDAY)));
        assertEquals(Arrays.asList(4L), students(p -> p.setCreateTime(TimeType.YESTERDAY)));
        assertEquals(Arrays.asList(2L), students(p -> p.setEnrollTime(TimeType.YESTERDAY)));
        // The minimum and maximum left class hours split the org's four students into two disjoint
        // pairs.
        assertEquals(Arrays.asList(1L, 2L), students(p -> p.setLeftMinClassHour(2)));
        assertEquals(Arrays.asList(3L, 4L), students(p -> p.setLeftMaxClassHour(1)));
        // Id 5 is asked for but does not come back, since it is not one of org 3113's students.
        assertEquals(Arrays.asList(1L, 3L), students(p -> p.getStudentIds().addAll(Arrays.asList(1L, 3L, 5L))));
        assertEquals(2, students(p -> p.setNumber(2L)).size());
    }

    @Test
    public void queryCountByStatusCountsEachStatus() {
        List<StudentStatusStatistics> counts = query.queryCountByStatus(3113);
        // Counts come in the enum's declaration order, one per status, even where the count is
        // zero.
        assertEquals(Arrays.asList(StudentLessonStatus.values()),
                counts.stream().map(StudentStatusStatistics::getStatus).collect(Collectors.toList()));
        // The first count, 4, and the second, 2, match the ALL and STUDYING filters tested above.
        assertEquals(Arrays.asList(4L, 2L, 1L, 1L),
                counts.stream().map(StudentStatusStatistics::getCount).collect(Collectors.toList()));
        // Org 7001 still gets a row for every status, with zeros where it has no students.
        assertEquals(Arrays.asList(1L, 1L, 0L, 0L),
                query.queryCountByStatus(7001).stream().map(StudentStatusStatistics::getCount).collect(Collectors.toList()));
    }

    @Test
    public void mainPrintsAStudyingClassOfOrg3113() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // System.out is swapped to capture what main prints and restored in finally even if main
        // throws.
        System.setOut(new PrintStream(printed));
        try {
            CrmStudentQueryImpl.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        // Either class name is accepted, since more than one studying class fits.
        assertTrue(Arrays.asList("Piano A", "Violin B").contains(printed.toString().trim()));
    }

    @Test(expected = IllegalStateException.class)
    public void unreachableSolrFailsUnchecked() {
        String url = System.getProperty("solr.url");
        // Nothing listens on port 1, so the query fails to connect and must surface as an
        // IllegalStateException.
        System.setProperty("solr.url", "http://localhost:1/solr/crm_student");
        try {
            new CrmStudentQueryImpl().queryCountByStatus(3113);
        } finally {
            // Restoring the URL keeps the local server reachable for tests that run later.
            System.setProperty("solr.url", url);
        }
    }
}
