/*
 * Builds explorer nodes and children factories from live answers of the server that StandIn.start
 * launches, and checks what each level lists. Factories are driven by calling createKeys into a
 * plain list, and node children by getNodes(true), which waits for lazily computed children. Every
 * test starts from the shared sign-in. The last test signs in with a wrong password, and the
 * @After method restores the right one so later tests in the run are not refused.
 */
package org.valnefen.planningcenterapi.nodes;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.openide.nodes.Node;
import org.valnefen.planningcenterapi.PlanningCenterFacade;
import org.valnefen.planningcenterapi.StandIn;

import static org.junit.Assert.*;

public class BrowseTest {

    private final PlanningCenterFacade facade = PlanningCenterFacade.getInstance();

    @Before
    public void startStandIn() throws IOException {
        StandIn.start();
    }

    @After
    public void signInAgain() {
        StandIn.signIn(StandIn.EMAIL, StandIn.PASSWORD);
    }

    /**
     * Lists the display names of a node's children, waiting for them to be computed first.
     */
    private static List<String> names(Node node) {
        return Arrays.stream(node.getChildren().getNodes(true)).map(Node::getDisplayName).collect(Collectors.toList());
    }

    /**
     * Takes the factory call as a Consumer so each test supplies its own factory, then maps each
     * key to the text of one field; a key that lacks field throws a NullPointerException.
     */
    private static List<String> keys(Consumer<List<JsonNode>> factory, String field) {
        List<JsonNode> keys = new ArrayList<>();
        factory.accept(keys);
        return keys.stream().map(key -> key.get(field).asText()).collect(Collectors.toList());
    }

    @Test
    public void organizationShowsPlansFoldersAndSongsWithReadOnlyProperties() throws Exception {
        OrganizationNode organization = new OrganizationNode(facade.getOrganization());
        assertEquals(Arrays.asList("Plans", "Service Folders", "Songs"), names(organization));
        // The owner is taken as the second property of the first set, so the test depends on that
        // order.
        Node.Property owner = organization.getPropertySets()[0].getProperties()[1];
        assertEquals("Pat Miller", owner.getValue());
        assertFalse(owner.canWrite());
    }

    @Test
    public void plansOfAServiceTypeAndOnlyTheSongItemsOfAPlan() throws Exception {
        JsonNode sundayMorning = facade.getOrganization().get("service_types").get(0);
        // The plans of a service type are checked by plan_title, in the order the factory returns
        // them.
        assertEquals(Arrays.asList("Easter Sunday", "Pentecost"), keys(list -> new ServiceTypePlansChildren(sundayMorning).createKeys(list), "plan_title"));
        JsonNode easter = facade.getPlans(10).get(0);
        // The plan's children keep only its song items, so the plan's other items add no key.
        assertEquals(Arrays.asList("100", "101"), keys(list -> new PlanChildren(easter).createKeys(list), "id"));
    }

    @Test
    public void folderHoldsItsServiceTypesAndNestedFolders() throws Exception {
        ServiceTypeFolderNode youth = new ServiceTypeFolderNode(facade.getOrganization().get("service_type_folders").get(0));
        Node[] children = youth.getChildren().getNodes(true);
        assertEquals(Arrays.asList("Service Types", "Service Folders"), names(youth));
        assertEquals(Arrays.asList("Youth Service"), names(children[0]));
        assertEquals(Arrays.asList("Summer Camp"), names(children[1]));
    }

    @Test
    public void allSongsSpanEveryPage() throws Exception {
        // More than one page shows that getSongs follows the paging, and the ids then show that
        // AllSongsChildren gathers keys from every page.
        assertTrue(facade.getSongs().size() > 1);
        assertTrue(keys(list -> new AllSongsChildren().createKeys(list), "id").containsAll(Arrays.asList("100", "101", "102", "103", "104", "105")));
    }

    @Test
    public void arrangementListsThePdfsOfItsKeysThenItsOwn() throws Exception {
        JsonNode standard = facade.getArrangements(100).get(0);
        // The PDFs of the arrangement's keys come first, in key order, and the arrangement's own
        // PDF comes last.
        assertEquals(Arrays.asList("Amazing Grace - G.pdf", "Amazing Grace - A.pdf", "Amazing Grace - Lead.pdf"),
                keys(list -> new ArrangementChildren(standard).createKeys(list), "filename"));
    }

    @Test
    public void wrongPasswordIsRefusedAndListsNothing() throws Exception {
        JsonNode sundayMorning = facade.getOrganization().get("service_types").get(0);
        // The organization was fetched before the password changed; after the change the factory
        // yields no keys instead of throwing, while the facade call throws.
        StandIn.signIn(StandIn.EMAIL, "wrong");
        assertTrue(keys(list -> new ServiceTypePlansChildren(sundayMorning).createKeys(list), "id").isEmpty());
        try {
            facade.getOrganization();
            fail("a wrong password must be refused");
        } catch (IOException expected) {
        }
    }
}
