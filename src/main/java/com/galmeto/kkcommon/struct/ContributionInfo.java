package com.galmeto.kkcommon.struct;

import java.util.ArrayList;

public class ContributionInfo {
    public String pathPrefix;
    public ArrayList<WinningContribution> winningContributionList;
}
