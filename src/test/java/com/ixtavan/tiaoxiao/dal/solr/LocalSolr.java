package com.ixtavan.tiaoxiao.dal.solr;

import org.apache.solr.client.solrj.SolrClient;
import org.apache.solr.client.solrj.request.AbstractUpdateRequest;
import org.apache.solr.client.solrj.request.ContentStreamUpdateRequest;
import org.apache.solr.embedded.JettySolrRunner;

import java.io.File;
import java.net.URISyntaxException;

/**
 * A real Solr for the tests and the README: the core config shipped in src/main/resources, as
 * copied to target/classes (its index goes there too), loaded with the sample students.
 */
public class LocalSolr {

    /**
     * Starts Solr on the port (0 for a free one) with students.csv as the whole index.
     */
    public static JettySolrRunner start(int port) throws Exception {
        // The resource must be a plain directory, because resource() turns its URI into a File,
        // which fails inside a jar.
        JettySolrRunner solr = new JettySolrRunner(resource("/solr").getPath(), "/solr", port);
        solr.start();
        try (SolrClient client = solr.newClient()) {
            // The index persists in target/classes, so clear it first or earlier runs would leave
            // extra documents.
            client.deleteByQuery("crm_student", "*:*");
            ContentStreamUpdateRequest update = new ContentStreamUpdateRequest("/update");
            update.addFile(resource("/students.csv"), "text/csv");
            // Waiting for flush and a new searcher lets queries made right after start() see every
            // row.
            update.setAction(AbstractUpdateRequest.ACTION.COMMIT, true, true);
            update.process(client, "crm_student");
        }
        return solr;
    }

    private static File resource(String name) throws URISyntaxException {
        // A missing resource makes getResource return null, so this throws rather than returning a
        // File.
        return new File(LocalSolr.class.getResource(name).toURI());
    }

    public static void main(String[] args) throws Exception {
        System.out.println("Solr: " + start(8983).getBaseUrl() + "/crm_student");
        // Joining its own thread blocks forever, which keeps Solr up until the process is killed.
        Thread.currentThread().join();
    }
}
