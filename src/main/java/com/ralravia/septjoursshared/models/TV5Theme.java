/*
 * Stores a vocabulary theme as an ORMLite row keyed by themeId, with one name column per supported
 * language and a database-backed collection of TV5Word rows linked through their theme field.
 * Instances are found or created through getSavedTheme, filled from either an XML node or a JSON
 * object before the parent TV5Object update runs, and read back by language code through
 * getLocalizedValue. NAME_COMPARATOR sorts themes by their name in the language TV5LanguageManager
 * reports at comparison time. The expression count is kept in memory only.
 */
package com.ralravia.septjoursshared.models;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.ralravia.septjoursshared.utils.TV5LanguageManager;
import com.ralravia.septjoursshared.utils.Utils;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class TV5Theme extends TV5Object {

    private static final long serialVersionUID = 2412121306350137260L;

    public static final String THEME_ID = "themeId";

    /**
     * Primary key; getSavedTheme and getNewObject set it to the looked-up id, and both update
     * methods overwrite it from the source data.
     */
    @DatabaseField(id = true)
    private long themeId;

    @DatabaseField
    private String nameFr;

    @DatabaseField
    private String nameEn;

    @DatabaseField
    private String nameEs;

    @DatabaseField
    private String nameDe;

    @DatabaseField
    private String nameJa;

    @DatabaseField
    private String nameKo;

    @DatabaseField
    private String nameZh;

    @DatabaseField
    private String nameAr;

    @DatabaseField
    private String nameFa;

    @DatabaseField
    private String namePs;

    @DatabaseField
    private String namePt;

    /**
     * Extra name slots: getLocalizedValue and the JSON import map the code "nl" to the first one
     * and "x2" to "x5" to the other four.
     */
    @DatabaseField
    private String nameAdditionnalLang1;

    @DatabaseField
    private String nameAdditionnalLang2;

    @DatabaseField
    private String nameAdditionnalLang3;

    @DatabaseField
    private String nameAdditionnalLang4;

    @DatabaseField
    private String nameAdditionnalLang5;

    /**
     * Filled by ORMLite from TV5Word rows whose theme column points at this theme; addWord creates
     * an empty one when it is still null.
     */
    @ForeignCollectionField(foreignFieldName = "theme")
    private ForeignCollection<TV5Word> words;

    /**
     * Not annotated, so it is never stored in the table; setAmountOfExpression and setAmountOfExp
     * both write this same field.
     */
    private int amountOfExp = 0;

    /**
     * Returns the first row whose uniqueColumnName column equals uniqueId as text, or inserts a
     * new theme whose themeId is uniqueId when none matches. Any SQLException from the query or
     * the insert makes it return null, so callers must check for null.
     */
    public static TV5Theme getSavedTheme(String uniqueColumnName, long uniqueId, Dao<TV5Theme, Integer> dao) {
        TV5Theme theTheme = null;

        try {
            List<TV5Theme> themes = dao
                    .queryForEq(uniqueColumnName, String.valueOf(uniqueId));

            // Any match beyond the first is ignored.
            if (themes.size() > 0) {
                theTheme = themes.get(0);
            }

            if (theTheme == null) {
                theTheme = TV5Theme.getNewObject(uniqueId);
                // The new row is inserted before it is returned, so a second call with the same id
                // finds it instead of creating another.
                dao.create(theTheme);
            }
        } catch (SQLException e) {
            theTheme = null;
        }

        return theTheme;
    }

    protected static Dao getDao(DatabaseHelper helper) throws SQLException {
        return helper.getThemeDao();
    }

    /**
     * Builds an unsaved theme with only its id set; every name stays null until an update method
     * or setter fills it.
     */
    public static TV5Theme getNewObject(long theId) {
        TV5Theme newTheme = new TV5Theme();
        newTheme.setThemeId(theId);
        return newTheme;
    }

    @Override
    public String getLocalizedValue(String key, String currentLanguage) {

        // Any key other than "name" and any unlisted language code return the literal text "null",
        // not a Java null; a listed code whose column was never filled returns a real null.
        String temp = "null";

        if (key.equals("name")) {
            if (currentLanguage.equals("fr")) {
                temp = this.nameFr;
            } else if (currentLanguage.equals("en")) {
                temp = this.nameEn;
            } else if (currentLanguage.equals("es")) {
                temp = this.nameEs;
            } else if (currentLanguage.equals("de")) {
                temp = this.nameDe;
            } else if (currentLanguage.equals("ja")) {
                temp = this.nameJa;
            } else if (currentLanguage.equals("ko")) {
                temp = this.nameKo;
            } else if (currentLanguage.equals("zh")) {
                temp = this.nameZh;
            } else if (currentLanguage.equals("ar")) {
                temp = this.nameAr;
            } else if (currentLanguage.equals("fa")) {
                temp = this.nameFa;
            } else if (currentLanguage.equals("ps")) {
                temp = this.namePs;
            } else if (currentLanguage.equals("pt")) {
                temp = this.namePt;
            } else if (currentLanguage.equals("nl")) {
                temp = this.nameAdditionnalLang1;
            } else if (currentLanguage.equals("x2")) {
                temp = this.nameAdditionnalLang2;
            } else if (currentLanguage.equals("x3")) {
                temp = this.nameAdditionnalLang3;
            } else if (currentLanguage.equals("x4")) {
                temp = this.nameAdditionnalLang4;
            } else if (currentLanguage.equals("x5")) {
                temp = this.nameAdditionnalLang5;
            }
        }

        return temp;
    }

    @Override
    public void updateWithXMLNode(Node xmlNode, Dao dao) {
        // Long.parseLong throws NumberFormatException if the id text is not a whole number, which
        // ends the update before the name or the parent update is reached.
        this.themeId = Long.parseLong(Utils.getValueForXPath(xmlNode, "id"));

        // Only an element node can be searched by tag; the text of the first descendant name
        // element goes into the French column alone, so the other languages keep their old values.
        if (xmlNode.getNodeType() == Node.ELEMENT_NODE) {
            Element elem = (Element) xmlNode;
            this.nameFr = elem.getElementsByTagName("name").item(0).getTextContent();
        }

        super.updateWithXMLNode(xmlNode, dao);
    }

    @Override
    public void updateWithJSONObject(JSONObject jsonObj, Dao dao) {
        // optLong yields 0 when themeId is absent or not a number, so such a record gets id 0.
        this.themeId = jsonObj.optLong(THEME_ID);

        try {
            // Expects "name" to be an array of objects with "langage" and "value" keys; a missing
            // array or a malformed entry throws JSONException, which stops the loop, keeps the
            // names set so far, and still lets the parent update below run.
            JSONArray nameObject = jsonObj.getJSONArray("name");

            for (int idx = 0; idx < nameObject.length(); idx++) {
                String locale = nameObject.getJSONObject(idx).getString("langage");
                String text = nameObject.getJSONObject(idx).getString("value");

                if(text!=null) {
                    // Entries with an unlisted language code are ignored; a code repeated in the
                    // array keeps the later value.
                    if (locale.equals("fr")) {
                        this.nameFr = text;
                    } else if (locale.equals("en")) {
                        this.nameEn = text;
                    } else if (locale.equals("es")) {
                        this.nameEs = text;
                    } else if (locale.equals("de")) {
                        this.nameDe = text;
                    } else if (locale.equals("ja")) {
                        this.nameJa = text;
                    } else if (locale.equals("ko")) {
                        this.nameKo = text;
                    } else if (locale.equals("zh")) {
                        this.nameZh = text;
                    } else if (locale.equals("ar")) {
                        this.nameAr = text;
                    } else if (locale.equals("pt")) {
                        this.namePt = text;
                    } else if (locale.equals("ps")) {
                        this.namePs = text;
                    } else if (locale.equals("fa")) {
                        this.nameFa = text;
                    } else if (locale.equals("nl")) {
                        this.nameAdditionnalLang1 = text;
                    } else if (locale.equals("x2")) {
                        this.nameAdditionnalLang2 = text;
                    } else if (locale.equals("x3")) {
                        this.nameAdditionnalLang3 = text;
                    } else if (locale.equals("x4")) {
                        this.nameAdditionnalLang4 = text;
                    } else if (locale.equals("x5")) {
                        this.nameAdditionnalLang5 = text;
                    }
                }
            }
        } catch (JSONException e) {
        }

        super.updateWithJSONObject(jsonObj, dao);
    }

    public void setThemeId(long themeId) {
        this.themeId = themeId;
    }

    public long getThemeId() {
        return themeId;
    }

    public int getWordsCount() {
        return this.words.size();
    }

    /**
     * Adds word only if no word with the same wordId is already in the collection, then updates
     * this theme's row. The dao must be the theme DAO, since it builds the empty collection from
     * the field name "words" and updates this object. SQLException and IOException are printed and
     * swallowed, so the caller gets no failure signal.
     */
    public void addWord(TV5Word word, Dao dao) {
        try {
            if (this.words == null) {
                this.words = dao.getEmptyForeignCollection("words");
            }

            for (TV5Word wordToIter : this.words) {
                if (wordToIter.getWordId() == word.getWordId()) {
                    // leaving the loop early: its database iterator is closed here
                    this.words.closeLastIterator();
                    return;
                }
            }
            // Reached only when no stored word shares the id; adding to an ORMLite foreign
            // collection also writes the word through its own DAO.
            this.words.add(word);
            dao.update(this);
        } catch (SQLException | IOException e) {
            e.printStackTrace();
        }
    }

    public ForeignCollection<TV5Word> getWords() {
        return this.words;
    }

    public String getNameFr() {
        return nameFr;
    }

    public void setAmountOfExpression(int amount) {
        this.amountOfExp = amount;
    }

    public int getAmountOfExpressions() {
        return this.amountOfExp;
    }

    /**
     * Reads the current language on every comparison and, for French, passes both names through
     * Utils.removeAccents first. String.compareTo is ordinal and case-sensitive, so "Zoo" sorts
     * before "apple". If either name is null the pair counts as equal, and two themes looked up
     * with an unlisted language both read "null" and also tie.
     */
    public static final Comparator<TV5Theme> NAME_COMPARATOR = new Comparator<TV5Theme>() {

        @Override
        public int compare(TV5Theme theme1, TV5Theme theme2) {
            TV5LanguageManager lManager = TV5LanguageManager.getInstance();
            String currentLocale = lManager.getCurrentLanguage();

            String themeName1 = theme1.getLocalizedValue("name", currentLocale);
            String themeName2 = theme2.getLocalizedValue("name", currentLocale);

            if (currentLocale != null && currentLocale.equalsIgnoreCase("fr")) {
                themeName1 = Utils.removeAccents(themeName1);
                themeName2 = Utils.removeAccents(themeName2);
            }

            if (themeName1 != null && themeName2 != null) {
                return themeName1.compareTo(themeName2);
            }

            return 0;
        }

    };

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public static Comparator<TV5Theme> getNameComparator() {
        return NAME_COMPARATOR;
    }

    public void setNameFr(String nameFr) {
        this.nameFr = nameFr;
    }

    public String getNameEn() {
        return nameEn;
    }

    public void setNameEn(String nameEn) {
        this.nameEn = nameEn;
    }

    public String getNameEs() {
        return nameEs;
    }

    public void setNameEs(String nameEs) {
        this.nameEs = nameEs;
    }

    public String getNameDe() {
        return nameDe;
    }

    public void setNameDe(String nameDe) {
        this.nameDe = nameDe;
    }

    public String getNameJa() {
        return nameJa;
    }

    public void setNameJa(String nameJa) {
        this.nameJa = nameJa;
    }

    public String getNameKo() {
        return nameKo;
    }

    public void setNameKo(String nameKo) {
        this.nameKo = nameKo;
    }

    public String getNameZh() {
        return nameZh;
    }

    public void setNameZh(String nameZh) {
        this.nameZh = nameZh;
    }

    public String getNameAr() {
        return nameAr;
    }

    public void setNameAr(String nameAr) {
        this.nameAr = nameAr;
    }

    public String getNameFa() {
        return nameFa;
    }

    public void setNameFa(String nameFa) {
        this.nameFa = nameFa;
    }

    public String getNamePs() {
        return namePs;
    }

    public void setNamePs(String namePs) {
        this.namePs = namePs;
    }

    public String getNamePt() {
        return namePt;
    }

    public void setNamePt(String namePt) {
        this.namePt = namePt;
    }

    public String getNameAdditionnalLang1() {
        return nameAdditionnalLang1;
    }

    public void setNameAdditionnalLang1(String nameAdditionnalLang1) {
        this.nameAdditionnalLang1 = nameAdditionnalLang1;
    }

    public String getNameAdditionnalLang2() {
        return nameAdditionnalLang2;
    }

    public void setNameAdditionnalLang2(String nameAdditionnalLang2) {
        this.nameAdditionnalLang2 = nameAdditionnalLang2;
    }

    public String getNameAdditionnalLang3() {
        return nameAdditionnalLang3;
    }

    public void setNameAdditionnalLang3(String nameAdditionnalLang3) {
        this.nameAdditionnalLang3 = nameAdditionnalLang3;
    }

    public String getNameAdditionnalLang4() {
        return nameAdditionnalLang4;
    }

    public void setNameAdditionnalLang4(String nameAdditionnalLang4) {
        this.nameAdditionnalLang4 = nameAdditionnalLang4;
    }

    public String getNameAdditionnalLang5() {
        return nameAdditionnalLang5;
    }

    public void setNameAdditionnalLang5(String nameAdditionnalLang5) {
        this.nameAdditionnalLang5 = nameAdditionnalLang5;
    }

    public int getAmountOfExp() {
        return amountOfExp;
    }

    public void setAmountOfExp(int amountOfExp) {
        this.amountOfExp = amountOfExp;
    }
}
