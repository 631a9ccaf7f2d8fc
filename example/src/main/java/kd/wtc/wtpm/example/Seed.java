package kd.wtc.wtpm.example;

import java.io.IOException;
import java.io.InputStream;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.DataStore;

/**
 * The small seed data the example and the tests share: clears the in-memory store, loads the seed
 * files and signs in the seed's user.
 */
public final class Seed {
    /** The signed-in user of the seed (bos_user). */
    public static final long USER_ID = 1001L;

    private static final String[] FILES = {"seed/base.json", "seed/business.json", "seed/cardmatch.json"};

    private Seed() {
    }

    public static void load() {
        DataStore.clear();
        for (String file : FILES) {
            try (InputStream in = Seed.class.getClassLoader().getResourceAsStream(file)) {
                DataStore.seed(in);
            } catch (IOException e) {
                throw new IllegalStateException(file, e);
            }
        }
        addRosters();
        RequestContext.get().setCurrUserId(USER_ID);
    }

    /** A new self bill of Zhang San (file 101, version 1011), one row per "days ago" signed at 9:00 for reason 1010. */
    public static DynamicObject selfBill(int... daysAgo) {
        DynamicObject bill = new DynamicObject("wtpm_supsignself");
        bill.set("applytyperadio", "0");
        bill.set("org", 1L);
        bill.set("personid", 1L);
        bill.set("attfile", 101L);
        bill.set("attfilebasef7", 1011L);
        for (int days : daysAgo) {
            DynamicObject row = bill.getDynamicObjectCollection("entryentity").addNew();
            LocalDate day = LocalDate.now().minusDays(days);
            row.set("signdate", Date.from(day.atStartOfDay(ZoneId.systemDefault()).toInstant()));
            row.set("signpoint", Date.from(day.atTime(9, 0).atZone(ZoneId.systemDefault()).toInstant()));
            row.set("applyreason", 1010L);
        }
        return bill;
    }

    /** Zhang San's file 101 in two versions: 1011 up to 10 days ago, 1012 from 9 days ago. */
    public static void splitFileVersion() {
        DynamicObject later = DataStore.load("wtp_attfilebase", 1011L);
        later.set("id", 1012L);
        later.set("bsed", Date.from(LocalDate.now().minusDays(9).atStartOfDay(ZoneId.systemDefault()).toInstant()));
        DataStore.save(later);
        DynamicObject earlier = DataStore.load("wtp_attfilebase", 1011L);
        earlier.set("bsled", Date.from(LocalDate.now().minusDays(10).atStartOfDay(ZoneId.systemDefault()).toInstant()));
        DataStore.save(earlier);
    }

    /** Every attendance file gets a roster for the last 60 days, weekdays as work days, so "now"-relative rules have data. */
    private static void addRosters() {
        for (DynamicObject file : DataStore.query("wtp_attfile")) {
            for (int i = 0; i <= 60; i++) {
                LocalDate day = LocalDate.now().minusDays(i);
                DynamicObject roster = new DynamicObject("wtp_roster");
                roster.set("attfile", file.getLong("id"));
                roster.set("rosterdate", Date.from(day.atStartOfDay(ZoneId.systemDefault()).toInstant()));
                roster.set("daytype", day.getDayOfWeek().getValue() > 5 ? "B" : "A");
                DataStore.save(roster);
            }
        }
    }
}
