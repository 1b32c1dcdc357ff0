package org.cyberix;

/**
 * Point of delivery data carried by an order offer, found by its number (code).
 * The counter, breaker and connection power values are -1 when not supplied.
 */
public class PointOfDeliveryDto {

    /**
     * podNumber is the code by which the point of delivery is found. It starts null, and nothing
     * here checks its presence or format.
     */
    private String podNumber;

    private String addressStreetNum;

    private String addressStreet;

    private String addressStaircase;

    private String addressFloor;

    private String locality;

    private String zipCode;

    private String city;

    /**
     * country has no counterpart in PointOfDeliveryCrudDto.
     */
    private String country;

    private String numeroDepanage;

    /**
     * -1 marks a value that was not supplied. Code reading lectureCompt, intensiteDisjoncteur or
     * puissRaccord must therefore test for -1, not 0, because a supplied 0 is a real value.
     * Example: a fresh instance returns -1 from getPuissRaccord until setPuissRaccord(0) makes it
     * 0.
     */
    private long lectureCompt = -1;

    private long intensiteDisjoncteur = -1;

    private long puissRaccord = -1;

    /**
     * calibreDisjoncteur is text while intensiteDisjoncteur is a long. Nothing here converts one
     * into the other or checks that they agree.
     */
    private String calibreDisjoncteur;

    private String periodiciteReleve;

    private String residenceClient;

    private String domaineTension;

    private String tensionLivraison;

    private String typeHebergement;

    /**
     * A primitive boolean defaults to false, so a flag that was never set cannot be told from one
     * set to false. The same holds for teleOperabilite.
     */
    private boolean borneFixe;

    private String calendrierFournisseur;

    private String categorieClient;

    private String codeInsee;

    private String matriculeCompteur;

    private String typeCompteur;

    private String pptCompteur;

    /**
     * The accessor is isTeleOperabilite while borneFixe uses getBorneFixe. Both are read as
     * boolean bean properties, and renaming either changes the property name that reflection-based
     * mappers derive.
     */
    private boolean teleOperabilite;

    /**
     * puissanceSouscrite is text, unlike the numeric puissRaccord, and has no -1 marker. It is
     * null when not supplied.
     */
    private String puissanceSouscrite;

    private String autoConsoCollectif;

    private String sensiblePrm;

    private String niveauOuvertureCompteur;

    private String plageHeuresCreuses;

    /** @return the pod number */
    public String getPodNumber() {
        return podNumber;
    }

    /** @param podNumber the pod number */
    public void setPodNumber(String podNumber) {
        this.podNumber = podNumber;
    }

    /** @return the address street num */
    public String getAddressStreetNum() {
        return addressStreetNum;
    }

    /** @param addressStreetNum the address street num */
    public void setAddressStreetNum(String addressStreetNum) {
        this.addressStreetNum = addressStreetNum;
    }

    /** @return the address street */
    public String getAddressStreet() {
        return addressStreet;
    }

    /** @param addressStreet the address street */
    public void setAddressStreet(String addressStreet) {
        this.addressStreet = addressStreet;
    }

    /** @return the address staircase */
    public String getAddressStaircase() {
        return addressStaircase;
    }

    /** @param addressStaircase the address staircase */
    public void setAddressStaircase(String addressStaircase) {
        this.addressStaircase = addressStaircase;
    }

    /** @return the address floor */
    public String getAddressFloor() {
        return addressFloor;
    }

    /** @param addressFloor the address floor */
    public void setAddressFloor(String addressFloor) {
        this.addressFloor = addressFloor;
    }

    /** @return the locality */
    public String getLocality() {
        return locality;
    }

    /** @param locality the locality */
    public void setLocality(String locality) {
        this.locality = locality;
    }

    /** @return the zip code */
    public String getZipCode() {
        return zipCode;
    }

    /** @param zipCode the zip code */
    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    /** @return the city */
    public String getCity() {
        return city;
    }

    /** @param city the city */
    public void setCity(String city) {
        this.city = city;
    }

    /** @return the country */
    public String getCountry() {
        return country;
    }

    /** @param country the country */
    public void setCountry(String country) {
        this.country = country;
    }

    /** @return the numero depanage */
    public String getNumeroDepanage() {
        return numeroDepanage;
    }

    /** @param numeroDepanage the numero depanage */
    public void setNumeroDepanage(String numeroDepanage) {
        this.numeroDepanage = numeroDepanage;
    }

    /** @return the lecture compt */
    public long getLectureCompt() {
        return lectureCompt;
    }

    /** @param lectureCompt the lecture compt */
    public void setLectureCompt(long lectureCompt) {
        this.lectureCompt = lectureCompt;
    }

    /** @return the intensite disjoncteur */
    public long getIntensiteDisjoncteur() {
        return intensiteDisjoncteur;
    }

    /** @param intensiteDisjoncteur the intensite disjoncteur */
    public void setIntensiteDisjoncteur(long intensiteDisjoncteur) {
        this.intensiteDisjoncteur = intensiteDisjoncteur;
    }

    /** @return the puiss raccord */
    public long getPuissRaccord() {
        return puissRaccord;
    }

    /** @param puissRaccord the puiss raccord */
    public void setPuissRaccord(long puissRaccord) {
        this.puissRaccord = puissRaccord;
    }

    /** @return the calibre disjoncteur */
    public String getCalibreDisjoncteur() {
        return calibreDisjoncteur;
    }

    /** @param calibreDisjoncteur the calibre disjoncteur */
    public void setCalibreDisjoncteur(String calibreDisjoncteur) {
        this.calibreDisjoncteur = calibreDisjoncteur;
    }

    /** @return the periodicite releve */
    public String getPeriodiciteReleve() {
        return periodiciteReleve;
    }

    /** @param periodiciteReleve the periodicite releve */
    public void setPeriodiciteReleve(String periodiciteReleve) {
        this.periodiciteReleve = periodiciteReleve;
    }

    /** @return the residence client */
    public String getResidenceClient() {
        return residenceClient;
    }

    /** @param residenceClient the residence client */
    public void setResidenceClient(String residenceClient) {
        this.residenceClient = residenceClient;
    }

    /** @return the domaine tension */
    public String getDomaineTension() {
        return domaineTension;
    }

    /** @param domaineTension the domaine tension */
    public void setDomaineTension(String domaineTension) {
        this.domaineTension = domaineTension;
    }

    /** @return the tension livraison */
    public String getTensionLivraison() {
        return tensionLivraison;
    }

    /** @param tensionLivraison the tension livraison */
    public void setTensionLivraison(String tensionLivraison) {
        this.tensionLivraison = tensionLivraison;
    }

    /** @return the type hebergement */
    public String getTypeHebergement() {
        return typeHebergement;
    }

    /** @param typeHebergement the type hebergement */
    public void setTypeHebergement(String typeHebergement) {
        this.typeHebergement = typeHebergement;
    }

    /** @return the borne fixe */
    public boolean getBorneFixe() {
        return borneFixe;
    }

    /** @param borneFixe the borne fixe */
    public void setBorneFixe(boolean borneFixe) {
        this.borneFixe = borneFixe;
    }

    /** @return the calendrier fournisseur */
    public String getCalendrierFournisseur() {
        return calendrierFournisseur;
    }

    /** @param calendrierFournisseur the calendrier fournisseur */
    public void setCalendrierFournisseur(String calendrierFournisseur) {
        this.calendrierFournisseur = calendrierFournisseur;
    }

    /** @return the categorie client */
    public String getCategorieClient() {
        return categorieClient;
    }

    /** @param categorieClient the categorie client */
    public void setCategorieClient(String categorieClient) {
        this.categorieClient = categorieClient;
    }

    /** @return the code insee */
    public String getCodeInsee() {
        return codeInsee;
    }

    /** @param codeInsee the code insee */
    public void setCodeInsee(String codeInsee) {
        this.codeInsee = codeInsee;
    }

    /** @return the matricule compteur */
    public String getMatriculeCompteur() {
        return matriculeCompteur;
    }

    /** @param matriculeCompteur the matricule compteur */
    public void setMatriculeCompteur(String matriculeCompteur) {
        this.matriculeCompteur = matriculeCompteur;
    }

    /** @return the type compteur */
    public String getTypeCompteur() {
        return typeCompteur;
    }

    /** @param typeCompteur the type compteur */
    public void setTypeCompteur(String typeCompteur) {
        this.typeCompteur = typeCompteur;
    }

    /** @return the ppt compteur */
    public String getPptCompteur() {
        return pptCompteur;
    }

    /** @param pptCompteur the ppt compteur */
    public void setPptCompteur(String pptCompteur) {
        this.pptCompteur = pptCompteur;
    }

    /** @return the tele operabilite */
    public boolean isTeleOperabilite() {
        return teleOperabilite;
    }

    /** @param teleOperabilite the tele operabilite */
    public void setTeleOperabilite(boolean teleOperabilite) {
        this.teleOperabilite = teleOperabilite;
    }

    /** @return the puissance souscrite */
    public String getPuissanceSouscrite() {
        return puissanceSouscrite;
    }

    /** @param puissanceSouscrite the puissance souscrite */
    public void setPuissanceSouscrite(String puissanceSouscrite) {
        this.puissanceSouscrite = puissanceSouscrite;
    }

    /** @return the auto conso collectif */
    public String getAutoConsoCollectif() {
        return autoConsoCollectif;
    }

    /** @param autoConsoCollectif the auto conso collectif */
    public void setAutoConsoCollectif(String autoConsoCollectif) {
        this.autoConsoCollectif = autoConsoCollectif;
    }

    /** @return the sensible prm */
    public String getSensiblePrm() {
        return sensiblePrm;
    }

    /** @param sensiblePrm the sensible prm */
    public void setSensiblePrm(String sensiblePrm) {
        this.sensiblePrm = sensiblePrm;
    }

    /** @return the niveau ouverture compteur */
    public String getNiveauOuvertureCompteur() {
        return niveauOuvertureCompteur;
    }

    /** @param niveauOuvertureCompteur the niveau ouverture compteur */
    public void setNiveauOuvertureCompteur(String niveauOuvertureCompteur) {
        this.niveauOuvertureCompteur = niveauOuvertureCompteur;
    }

    /** @return the plage heures creuses */
    public String getPlageHeuresCreuses() {
        return plageHeuresCreuses;
    }

    /** @param plageHeuresCreuses the plage heures creuses */
    public void setPlageHeuresCreuses(String plageHeuresCreuses) {
        this.plageHeuresCreuses = plageHeuresCreuses;
    }
}
