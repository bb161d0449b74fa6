/*
 * Logs in a user with an org, opens the wtte_revision list with ReVisionOrgList, and initialises
 * its filter panel with a name column and an org column. It then checks the org column's default
 * and the page cache after searches.
 */
package kd.wtc.wtte.formplugin.web.revision;

import static org.junit.jupiter.api.Assertions.*;

import java.util.*;

import kd.bos.filter.*;
import kd.bos.form.control.events.*;
import kd.bos.form.events.*;
import kd.wtc.wtte.Host;
import org.junit.jupiter.api.Test;

/** The revision list remembers the searched org as the org column's default. */
class ReVisionOrgListTest {
    ReVisionOrgList p = new ReVisionOrgList();
    CommonFilterColumn org = new CommonFilterColumn("org.id");

    void init(long user, long orgId) {
        Host.login(user, orgId);
        Host.list(p, "wtte_revision", null);
        p.filterContainerInit(new FilterContainerInitArgs(new FilterContainerInitEvent(List.of(new FilterColumn("name"), org))));
    }

    void search(Object value) {
        Map<String, List<Object>> item = Map.of("FieldName", List.of("org.id"), "Value", List.of(value));
        p.filterContainerSearchClick(new FilterContainerSearchClickArgs(new SearchClickEvent(Map.of("customfilter", List.of(item))), null, null));
    }

    @Test
    void firstInitTakesTheUsersDefaultOrg() {
        init(40900, 40901);
        assertEquals("40901", org.getDefaultValue());
        // A fresh column, since the last init left a default on the old one; org 0 leaves it null.
        org = new CommonFilterColumn("org.id");
        init(40900, 0);
        assertNull(org.getDefaultValue());
    }

    @Test
    void searchedOrgBecomesTheDefaultUntilCleared() {
        init(40900, 40901);
        search("40950");
        assertEquals("40950", org.getDefaultValue());
        assertEquals("40950", p.getPageCache().get("org.id"));
        // An empty search drops the cached org, and the default falls back to the login org 40901.
        search("");
        assertNull(p.getPageCache().get("org.id"));
        assertEquals("40901", org.getDefaultValue());
    }
}
