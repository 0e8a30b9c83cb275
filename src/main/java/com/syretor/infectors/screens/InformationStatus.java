/*
 * Keeps one player profile's tutorial flags, consecutive-day tracking and daily-bonus dates in
 * static fields, reading them from libGDX Preferences on first access and writing them back on
 * save. Every getter and setter first calls the private loadProfile(), which reads storage only
 * while hasLoaded is false. setInternalId clears that flag whenever the id changes, so the next
 * access after switching ids reads the new profile's file. The bonus dates are held as one live
 * list and stored as a single string of millisecond timestamps.
 */
package com.syretor.infectors.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import java.util.ArrayList;
import java.util.Date;

/**
 * Static store for one profile at a time, backed by libGDX Preferences named "<id>.profile".
 * Getters and setters load lazily, so a later load keeps what a setter set. Setters only change
 * memory until save is called.
 */
public class InformationStatus {

    /**
     * Starts at 0, so any access before a loadProfile(int) call reads and writes the "0.profile"
     * preferences.
     */
    private static int internalId;
    private static boolean hasTeachWhatIsEvolutionPoints;
    private static boolean hasTeachWhatIsMoney;
    private static boolean hasTeachWhereAreAbilities;
    private static boolean hasTeachWhereAreMutations;
    private static boolean hasTeachWhereAreDailyBonus;
    private static Date lastGameOpenDay; // Folloup dos dias consecutivos do jogo
    private static int daysInARow; // Contagem dos dias consecutivos do jogador abrindo o jogo
    /**
     * Reset only by setInternalId on an id change; calling loadProfile(int) again with the same id
     * keeps unsaved in-memory values.
     */
    private static boolean hasLoaded;

    private static ArrayList<Date> daysThatBonusWasTaken = new ArrayList<>();

    /**
     * Carrega o profile caso ele nao foi carregado
     */
    private static void loadProfile() {
        loadProfile(internalId);
    }

    /**
     * Define e carrega um novo profile
     *
     * @param internalId Identificador interno do jogador
     */
    public static void loadProfile(int internalId) {
        setInternalId(internalId);

        if (!hasLoaded()) {
            // Set before the setters below run, because each setter calls loadProfile() again;
            // with the flag still false that would recurse without end.
            setHasLoaded(true);
            // Absent keys come back as libGDX defaults (false, 0 and the empty string), so a new
            // profile starts with no flags, daysInARow 0 and lastGameOpenDay at Date(0).
            Preferences pref = Gdx.app.getPreferences(internalId + ".profile");

            setHasTeachWhatIsEvolutionPoints(pref.getBoolean("hasTeachWhatIsEvolutionPoints"));
            setHasTeachWhatIsMoney(pref.getBoolean("hasTeachWhatIsMoney"));
            setHasTeachWhereAreAbilities(pref.getBoolean("hasTeachWhereAreAbilities"));
            setHasTeachWhereAreMutations(pref.getBoolean("hasTeachWhereAreMutations"));
            setLastGameOpenDay(new Date(pref.getLong("lastGameOpenDay")));
            setDaysInARow(pref.getInteger("daysInARow"));
            setHasTeachWhereAreDailyBonus(pref.getBoolean("hasTeachWhereAreDailyBonus"));

            // Cleared so dates from a previously loaded profile do not remain in the shared list.
            getDaysThatBonusWasTaken().clear();
            // An empty stored string splits into one empty entry, which the length check skips,
            // while "100;200" yields two dates. A non-numeric entry makes Long.parseLong throw
            // NumberFormatException.
            String[] daysThatBonusWasTakenArrayString = pref.getString("daysThatBonusWasTaken").split(";");
            for (int i = 0; i < daysThatBonusWasTakenArrayString.length; i++)
                if (daysThatBonusWasTakenArrayString[i] != null && daysThatBonusWasTakenArrayString[i].length() > 0)
                    getDaysThatBonusWasTaken().add(new Date(Long.parseLong(daysThatBonusWasTakenArrayString[i])));
        }
    }

    /**
     * Salva o profile atual
     */
    public static void save() {
        // Each getter below calls loadProfile(), so saving before any other access first reads the
        // stored profile and writes the same values back.
        Preferences pref = Gdx.app.getPreferences(getInternalId() + ".profile");

        pref.putBoolean("hasTeachWhatIsEvolutionPoints", hasTeachWhatIsEvolutionPoints());
        pref.putBoolean("hasTeachWhatIsMoney", hasTeachWhatIsMoney());
        pref.putBoolean("hasTeachWhereAreAbilities", hasTeachWhereAreAbilities());
        pref.putBoolean("hasTeachWhereAreMutations", hasTeachWhereAreMutations());
        pref.putLong("lastGameOpenDay", getLastGameOpenDay().getTime());
        pref.putInteger("daysInARow", getDaysInARow());
        pref.putBoolean("hasTeachWhereAreDailyBonus", hasTeachWhereAreDailyBonus());

        // Datas salvas em milissegundos separadas por ";"
        String daysThatBonusWasTakenString = "";
        // Joins without a trailing separator: dates at 100 and 200 ms give "100;200", and an empty
        // list gives the empty string, matching what loadProfile parses.
        for (int i = 0; i < getDaysThatBonusWasTaken().size(); i++) {
            daysThatBonusWasTakenString += getDaysThatBonusWasTaken().get(i).getTime()
                + (i < getDaysThatBonusWasTaken().size() - 1 ? ";" : "");
        }
        pref.putString("daysThatBonusWasTaken", daysThatBonusWasTakenString);

        // Nothing reaches storage until flush; the put calls above only stage values.
        pref.flush();
    }

    private static boolean hasLoaded() {
        return hasLoaded;
    }

    private static void setHasLoaded(boolean hasLoaded) {
        InformationStatus.hasLoaded = hasLoaded;
    }

    public static int getInternalId() {
        return internalId;
    }

    public static void setInternalId(int internalId) {
        if (InformationStatus.internalId != internalId) {
            InformationStatus.internalId = internalId;
            setHasLoaded(false);
        }
    }

    public static boolean hasTeachWhatIsEvolutionPoints() {
        loadProfile();
        return hasTeachWhatIsEvolutionPoints;
    }

    public static void setHasTeachWhatIsEvolutionPoints(boolean hasTeachWhatIsEvolutionPoints) {
        loadProfile();
        InformationStatus.hasTeachWhatIsEvolutionPoints = hasTeachWhatIsEvolutionPoints;
    }

    public static boolean hasTeachWhatIsMoney() {
        loadProfile();
        return hasTeachWhatIsMoney;
    }

    public static void setHasTeachWhatIsMoney(boolean hasTeachWhatIsMoney) {
        loadProfile();
        InformationStatus.hasTeachWhatIsMoney = hasTeachWhatIsMoney;
    }

    public static boolean hasTeachWhereAreAbilities() {
        loadProfile();
        return hasTeachWhereAreAbilities;
    }

    public static void setHasTeachWhereAreAbilities(boolean hasTeachWhereAreAbilities) {
        loadProfile();
        InformationStatus.hasTeachWhereAreAbilities = hasTeachWhereAreAbilities;
    }

    public static boolean hasTeachWhereAreMutations() {
        loadProfile();
        return hasTeachWhereAreMutations;
    }

    public static void setHasTeachWhereAreMutations(boolean hasTeachWhereAreMutations) {
        loadProfile();
        InformationStatus.hasTeachWhereAreMutations = hasTeachWhereAreMutations;
    }

    public static Date getLastGameOpenDay() {
        loadProfile();
        // Reached only after a caller has set null, since loading always stores a Date built from
        // the stored long; the fallback is the current time and is kept.
        if (lastGameOpenDay == null) {
            lastGameOpenDay = new Date();
        }
        return lastGameOpenDay;
    }

    public static void setLastGameOpenDay(Date lastGameOpenDay) {
        loadProfile();
        InformationStatus.lastGameOpenDay = lastGameOpenDay;
    }

    public static int getDaysInARow() {
        loadProfile();
        return daysInARow;
    }

    public static void setDaysInARow(int daysInARow) {
        loadProfile();
        InformationStatus.daysInARow = daysInARow;
    }

    public static boolean hasTeachWhereAreDailyBonus() {
        loadProfile();
        return hasTeachWhereAreDailyBonus;
    }

    public static void setHasTeachWhereAreDailyBonus(boolean hasTeachWhereAreDailyBonus) {
        loadProfile();
        InformationStatus.hasTeachWhereAreDailyBonus = hasTeachWhereAreDailyBonus;
    }

    /**
     * Returns the stored list itself, so adding or removing dates through it changes what save
     * writes.
     */
    public static ArrayList<Date> getDaysThatBonusWasTaken() {
        loadProfile();
        return daysThatBonusWasTaken;
    }

}
